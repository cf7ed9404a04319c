/*
 * Shows a full-size, bottom-anchored dialog with a grid of publish entrances read from the current
 * user's stored publish option JSON. The constructor runs initData first, which fills itemDataList
 * from the first stored MomentPersonalStorage row for the user. It then runs init, which builds
 * the views and hands that list to EntranceAdapter. Tapping an entry parses its param JSON for
 * type and labelId and reports them through OnEntranceChosenListener before dismissing. The close
 * button dismisses and reports two empty strings.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishEntranceChooseDialog extends CommonDialog {

    /**
     * Read only when a click happens, so assigning it after init in the constructor still reaches
     * both click handlers. May be null; both handlers check before calling.
     */
    private OnEntranceChosenListener onDialogDismissListener;

    /**
     * Filled once by initData. The adapter copies its contents, and the grid click handler looks
     * up entries in this same list by position.
     */
    private List<EntranceItem> itemDataList = new ArrayList<>();

    private GridView mGridView;

    private EntranceAdapter adapter;

    private ImageView closeImageView;

    /**
     * Caches the two child views of one grid cell and is stored as the cell's tag, so recycled
     * cells skip findViewById. A null view leaves both fields null.
     */
    class EntryViewHolder {
        ImageView icon;

        TextView name;

        public EntryViewHolder(View itemView) {
            if (itemView != null) {
                icon = itemView.findViewById(MomentResIds.entranceIcon);
                name = itemView.findViewById(MomentResIds.entranceName);
            }
        }
    }

    class EntranceItem {
        String icon;
        String name;
        String gameId;
        String param;

        /**
         * optString yields an empty string for a missing key, so only a null json leaves the
         * fields null. param is kept as raw JSON text and parsed only when the entry is clicked.
         */
        EntranceItem(JSONObject json) {
            if (json != null) {
                icon = json.optString("icon");
                name = json.optString("name");
                gameId = json.optString("gameId");
                param = json.optString("param");
            }
        }
    }

    private class EntranceAdapter extends BaseAdapter {
        private Context context;
        private List items = new ArrayList<>();

        /**
         * Copies the list's contents at construction, so later changes to itemDataList never reach
         * the grid; this is why initData must run before init.
         */
        EntranceAdapter(Context context, List list) {
            this.context = context;
            if (list != null)
                this.items.addAll(list);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            EntryViewHolder entryViewHolder;
            // A fresh cell is inflated and tagged with a new holder; a recycled cell reuses the
            // holder stored in its tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(MomentIdRes.publishEntranceItem, null);
                entryViewHolder = new EntryViewHolder(view);
                view.setTag(entryViewHolder);
            } else {
                view = convertView;
                entryViewHolder = (EntryViewHolder) view.getTag();
            }

            EntranceItem itemData = (EntranceItem) getItem(position);
            ImageLoader.displayImage(itemData.icon, entryViewHolder.icon);
            entryViewHolder.name.setText(itemData.name);

            return view;
        }

    }

    public PublishEntranceChooseDialog(Context context, OnEntranceChosenListener listener) {
        super(context);
        // initData must come first, because init builds the adapter, which takes a copy of
        // itemDataList at that moment.
        this.initData();
        this.init();
        this.onDialogDismissListener = listener;
    }

    public void refreshList() {

    }

    private void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(MomentIdRes.publishEntranceDialog, null);
        mGridView = contentView.findViewById(MomentResIds.entranceGrid);
        closeImageView = contentView.findViewById(MomentResIds.closeButton);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishEntranceChooseDialog.this.dismiss();
                if (onDialogDismissListener != null) {
                    // Closing without a choice reports empty type and labelId, the same values
                    // that a tap on an entry with an unreadable param produces.
                    onDialogDismissListener.onEntranceChosen("", "");
                }
            }
        });
        adapter = new EntranceAdapter(getContext(), itemDataList);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                String type = "";
                String id1 = "";
                try {
                    // An out-of-range position skips parsing and reports empty strings. If param
                    // is not valid JSON, the exception is caught and the listener still gets the
                    // empty defaults.
                    if (position < itemDataList.size()) {
                        EntranceItem item = itemDataList.get(position);
                        JSONObject jsonObject = new JSONObject(item.param);
                        id1 = jsonObject.optString("labelId");
                        type = jsonObject.optString("type");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Here the listener is notified before dismiss, whereas the close button dismisses
                // first.
                if (onDialogDismissListener != null) {
                    onDialogDismissListener.onEntranceChosen(type, id1);
                }
                PublishEntranceChooseDialog.this.dismiss();
            }
        });

        setContentView(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.BOTTOM);
        setDimAcount(0.5f);
        window.setAttributes(lp);
    }

    private void initData() {
        // Only the first stored row matching the current user id is used. When no row exists, the
        // list stays empty and nothing here dismisses the dialog.
        long userId = AccountManager.getUserIdAsLong();
        List<MomentPersonalData> list = MomentPersonalStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{"" + userId});
        if (list != null && !list.isEmpty()) {
            String publishOption = list.get(0).f_publishOption;
            List<EntranceItem> datas = parseJson(publishOption);
            if (datas != null && !datas.isEmpty()) {
                itemDataList.addAll(datas);
            } else {
                // nothing to choose from, close the dialog
                ThreadPool.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        PublishEntranceChooseDialog.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Returns an empty list, never null, for empty or malformed input. Elements are read in order,
     * and a non-object element stops the loop. For example, with buttonList [{...}, 5, {...}],
     * getJSONObject throws at index 1; the exception is caught and the one entry already parsed is
     * returned.
     */
    private List<EntranceItem> parseJson(String publishOption) {
        // Shadows the field of the same name; initData merges this result into the field.
        List<EntranceItem> itemDataList = new ArrayList<>();
        if (TextUtils.isEmpty(publishOption)) {
            return itemDataList;
        }
        try {
            JSONObject jsonObject = new JSONObject(publishOption);
            JSONArray jsonArray = jsonObject.optJSONArray("buttonList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemDataList.add(new EntranceItem(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemDataList;
    }

    /**
     * Receives type and labelId from the chosen entry's param, or two empty strings when the
     * dialog is closed or the param cannot be read.
     */
    public interface OnEntranceChosenListener {
        void onEntranceChosen(String type, String labelId);
    }

}
