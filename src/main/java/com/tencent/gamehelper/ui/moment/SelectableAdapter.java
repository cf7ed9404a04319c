/*
 * Binds a list of named, image-bearing Items to list rows where at most one name is selected at a
 * time. getView reuses rows through ViewHolder and binds the name, the selection icon state and
 * the image. It also attaches a click handler that toggles the tapped item and clears every item
 * with a different name before refreshing the list. The adapter keeps the caller's list object, so
 * selection changes are visible in that list directly.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.Ids;
import com.tencent.gamehelper.biz.moment.Layouts;
import com.tencent.wegame.common.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectableAdapter extends BaseAdapter {
    public static class Item {
        int type;
        boolean selected;
        String name;
        String imageUrl;

        /**
         * type is parsed first; a non-numeric string throws and is only logged, which leaves name
         * and imageUrl unassigned as well.
         */
        Item(String type, String name, String imgUrl) {
            try {
                this.type = Integer.parseInt(type);
                this.name = name;
                this.imageUrl = imgUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    List<Item> items = new ArrayList();
    Context context;

    public SelectableAdapter(Context context, List<Item> platforms) {
        // A null list keeps the empty default list.
        if (platforms != null) {
            items = platforms;
        }
        this.context = context;
    }

    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public Object getItem(int index) {
        if (items != null) {
            return items.get(index);
        }
        return null;
    }

    public long getItemId(int index) {
        // IDs are plain positions.
        return index;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Layouts.selectableItem, null);
            holder = new ViewHolder();

            holder.selectIcon = convertView.findViewById(Ids.selectIcon);
            holder.nameText = convertView.findViewById(Ids.nameText);
            holder.iconImage = convertView.findViewById(Ids.iconImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Item item = (Item) getItem(position);
        if (item != null) {
            holder.nameText.setText(item.name);
            if (item.selected) {
                holder.selectIcon.setSelected(true);
            } else {
                holder.selectIcon.setSelected(false);
            }
            ImageLoaderHelper.loadImage(item.imageUrl, holder.iconImage);
            // The listener is replaced on every bind because a recycled row may now show a
            // different item.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (item.selected) {
                        item.selected = false;
                    } else {
                        item.selected = true;
                    }
                    // Example: with A selected, tapping B selects B and clears A, and tapping B
                    // again leaves nothing selected. Items sharing the tapped item's name are not
                    // cleared.
                    if (!items.isEmpty()) {
                        for (int i = 0; i < items.size(); i++) {
                            if (!items.get(i).name.equals(item.name)) {
                                items.get(i).selected = false;
                            }
                        }
                    }
                    // Redraws all rows so the cleared selection icons update too.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView selectIcon;
        public TextView nameText;
        public ImageView iconImage;
    }
}
