/*
 * Shows a horizontal list of operational entries, each with an icon, a name and optional update
 * text, and opens the matching function when one is tapped. The constructor inflates the layout.
 * bindAdapter must be called before setItems, because setItems notifies the adapter. The adapter
 * and the click listener both read the same items list. A tap routes using the item's raw JSON and
 * reports a statistics event carrying the button id parsed from that same JSON.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.bible.skin.SkinResourceUtil;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.info.databinding.InfoOpadsColumnBinding;
import com.tencent.gamehelper.biz.info.InfoDrawables;
import com.tencent.gamehelper.biz.info.InfoViewIds;
import com.tencent.gamehelper.biz.info.InfoLayouts;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.router.RouterHelper;
import com.tencent.gamehelper.stat.StatHelper;
import com.tencent.gamehelper.ui.adapter.BaseListAdapter;
import com.tencent.gamehelper.ui.information.model.OperationInfo;
import com.tencent.gamehelper.utils.ViewHolderUtil;
import com.tencent.wegame.common.imageloader.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 资讯页运营位横向列表
 */
public class InfoOpAdsColumnView extends LinearLayout {
    private Context context;
    private InfoOpadsColumnBinding binding;
    InsideHorizontalListView listView;
    private AdsAdapter adapter;
    /**
     * This single list instance is shared with AdsAdapter. setItems refills it in place rather
     * than replacing it, so the adapter sees new data without being recreated.
     */
    private List items = new ArrayList();

    public InfoOpAdsColumnView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        binding = InfoOpadsColumnBinding.inflate(LayoutInflater.from(context), this, true);
        listView = binding.listView;
    }

    public void bindAdapter() {
        // Wraps the current items list, which stays empty until setItems is called. Calling this
        // again builds a fresh adapter over the same list.
        adapter = new AdsAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Applies the same visibility to the list, this view and the content layout, so passing GONE
     * collapses the whole row.
     */
    public void setContentVisibility(int visibility) {
        listView.setVisibility(visibility);
        setVisibility(visibility);
        binding.contentLayout.setVisibility(visibility);
    }

    public void setItems(List items) {
        // A null argument is ignored and the previous entries are kept; an empty list clears them.
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the shared items list directly, which matches the adapter because
            // both read the same list.
            OperationInfo item = (OperationInfo) items.get(position);
            RouterHelper.openFunction(context, item.rawJson);

            Properties properties = new Properties();
            // rawJson is used twice: once to route the tap, and once to build a HomePageFunction
            // whose buttonId goes into the event properties.
            HomePageFunction homePageFunction = new HomePageFunction(item.rawJson);
            properties.put("buttonId", homePageFunction.buttonId);
            StatHelper.reportEvent("540", "22605", properties);
        }
    };

    private class AdsAdapter extends BaseListAdapter {

        private ImageConfig imageOptions;

        public AdsAdapter(Context context, List<OperationInfo> items) {
            super(context, (List) items);
            // The skin drawable is loaded once per adapter and used as the default image while
            // icons load.
            Drawable drawable = SkinResourceUtil.getDrawable(InfoOpAdsColumnView.this.getContext(), InfoDrawables.opads_default_image);
            imageOptions = new ImageConfig().placeholder(drawable);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OperationInfo item = (OperationInfo) getItem(position);
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(InfoLayouts.item_info_opads, null);
            }
            TextView titleView = (TextView) ViewHolderUtil.get(view, InfoViewIds.op_title);
            ImageView iconView = (ImageView) ViewHolderUtil.get(view, InfoViewIds.op_icon);
            TextView opUpdateView = (TextView) ViewHolderUtil.get(view, InfoViewIds.op_update);

            ImageLoadHelper.loadImage(item.icon, iconView, imageOptions);
            titleView.setText(item.name);
            // A null or empty opUpdate hides the update label. Because rows are reused through
            // convertView, visibility is set explicitly for every position.
            if (TextUtils.isEmpty(item.opUpdate)) {
                opUpdateView.setVisibility(View.GONE);
            } else {
                opUpdateView.setVisibility(View.VISIBLE);
                opUpdateView.setText(item.opUpdate);
            }

            view.setTag(InfoViewIds.tag_position, position);
            return view;
        }
    }
}
