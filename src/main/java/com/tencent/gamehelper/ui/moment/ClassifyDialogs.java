/*
 * Holds the parts of a category picker: a static entry that opens SetClassifyDialog, the model
 * types ClassifyGroup and ClassifyItem, and the grid adapter for one group's items.
 * ClassifyGroup.parseFromJson turns one JSON group into a title and a list of ClassifyItem,
 * marking as selected those whose historyFlg is 1. ClassifyItemAdapter shows those items and flips
 * their selected flag on tap, so the user's choice lives on the shared ClassifyItem objects.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyDialogs {
    private List groups = new ArrayList();
    /**
     * Only forwards the arguments to SetClassifyDialog, sets its title and shows it.
     */
    public static void showClassifyDialog(Activity context, int scheme, long userRoleId, List classifyIds) {
        final SetClassifyDialog dialog = new SetClassifyDialog(context, userRoleId, classifyIds, scheme);
        dialog.setTitle("设置分类");
        dialog.show();
    }

    public static class ClassifyItemHolder {
        public TextView nameText;
        public ImageView checkIcon;
    }

    public static class ClassifyItem {
        int id;
        String name;
        String value;
        boolean selected;

        /**
         * id is parsed first; if it is not a number the exception is caught and name and value
         * stay unset as well, since they are assigned after the parse.
         */
        ClassifyItem(String id, String name, String value) {
            try {
                this.id = Integer.parseInt(id);
                this.name = name;
                this.value = value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class ClassifyItemAdapter extends BaseAdapter {
        List items = new ArrayList();
        Context context;

        /**
         * The given list is used as is, so toggles here change the caller's items; null keeps the
         * empty default list.
         */
        public ClassifyItemAdapter(Context context, List<ClassifyItem> items) {
            if (items != null) {
                this.items = items;
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClassifyItemHolder holder = null;
            View convertView2 = null;
            if (convertView == null) {
                convertView2 = LayoutInflater.from(context).inflate(MomentIdRes.classifyItemLayout, null);
                holder = new ClassifyItemHolder();
                holder.checkIcon = (ImageView) convertView2.findViewById(MomentResIds.classifyCheckIcon);
                holder.nameText = (TextView) convertView2.findViewById(MomentResIds.classifyName);
                convertView2.setTag(holder);
            } else {
                convertView2 = convertView;
                holder = (ClassifyItemHolder) convertView2.getTag();
            }
            final ClassifyItem item = (ClassifyItem) getItem(position);
            if (item != null) {
                holder.nameText.setText(item.name);
                if (item.selected) {
                    holder.checkIcon.setSelected(true);
                } else {
                    holder.checkIcon.setSelected(false);
                }
                // Tapping a row inverts the item's selected flag and redraws, so the check icon
                // follows it.
                convertView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.selected) {
                            item.selected = false;
                        } else {
                            item.selected = true;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView2;
        }
    }

    public static class ClassifyGroup {
        String title;
        List<ClassifyItem> items = new ArrayList<>();

        public static ClassifyGroup parseFromJson(JSONObject jsonObject) {
            ClassifyGroup group = new ClassifyGroup();
            // A null object yields a group with no title and no items.
            if (jsonObject != null) {
                group.title = jsonObject.optString("title");
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            // optJSONObject gives null for a non-object entry; the exception that
                            // follows is caught and that entry is skipped.
                            JSONObject itemJson = array.optJSONObject(i);
                            // Built with empty strings, whose parse fails inside the constructor;
                            // id, name and selected are then set directly from the JSON.
                            ClassifyItem item = new ClassifyItem("","","");
                            item.id = itemJson.optInt("id");
                            item.name = itemJson.optString("name");
                            item.selected = (itemJson.optInt("historyFlg") == 1);
                            group.items.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return group;
        }
    }
}
