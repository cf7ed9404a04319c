/*
 * Shows a horizontal row of pictures whose URLs come from the bean's comma-separated f_icon
 * string. bindWrapper binds the views and attaches one PicAdapter that reads the shared imageUrls
 * array. Only when GameManager.isDNFIP() is true does it also post a padding pass that runs after
 * layout. bindItemData replaces imageUrls and notifies the adapter. The adapter makes each cell
 * one third of the available width when there are three or more pictures, and a fixed 109 dp
 * otherwise.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.meg7.widget.SvgImageView;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoMultiPicBinding;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * 资讯列表页面 - 多图条目布局
 */
public class InfoMultiPicItemView extends InfoItemView {

    private ItemInfoMultiPicBinding binding;
    HorizontalListView picListView;
    private PicAdapter picAdapter;

    /**
     * The array starts empty so the adapter reports no items before the first bind. bindItemData
     * replaces it and PicAdapter reads it.
     */
    private String[] imageUrls = new String[0];


    public InfoMultiPicItemView(Context context) {
        super(context);
    }

    @Override
    public void bindWrapper(InfoPageState pageState) {
        super.bindWrapper(pageState);

        binding = ItemInfoMultiPicBinding.bind(contentView);
        this.picListView = binding.picList;
        this.backgroundView = findViewById(BizInfoResourceIds.resUpperK5);

        // The adapter must be created after picListView is assigned, because its field initializer
        // reads the divider width and its constructor reads the list's parent padding.
        this.picAdapter = new PicAdapter();
        picListView.setAdapter(picAdapter);

        centerItemPadding();
    }

    @Override
    public void bindItemData(InformationItem item) {
        super.bindItemData(item);
        InformationBean informationBean = item.bean;
        if (!TextUtils.isEmpty(informationBean.f_icon)) {
            picListView.setVisibility(View.VISIBLE);
            // Example: "a,b,c" yields three URLs; "a,,b" keeps an empty middle entry. When f_icon
            // is empty the old array stays, but the list is hidden.
            imageUrls = informationBean.f_icon.split(",");
            picAdapter.notifyDataSetChanged();
        } else {
            picListView.setVisibility(View.GONE);
        }

        // The tag and click listener are set on the list whether or not it is visible.
        setItemTag(picListView, informationBean, itemData.index);
        picListView.setOnClickListener(itemClickListener);
    }

    @Override
    protected int getTitleViewId() {
        return BizInfoResourceIds.resUpperH2;
    }

    @Override
    protected int getTimeViewId() {
        return BizInfoResourceIds.resUpperG2;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.viewIdE0;
    }

    private class PicAdapter extends BaseAdapter {

        /**
         * The divider width is read once, when the adapter is created in bindWrapper.
         */
        private int dividerWidth = picListView.getDividerWidth();
        private int availableWidth;

        private PicAdapter() {
            ViewGroup parent = (ViewGroup) picListView.getParent();
            // The available width is computed once, from the screen width minus the parent's
            // horizontal padding, and is not updated for later layout changes.
            availableWidth = context.getResources().getDisplayMetrics().widthPixels - parent.getPaddingLeft() - parent.getPaddingRight();
        }

        @Override
        public int getCount() {

            return imageUrls != null ? imageUrls.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are read straight from imageUrls by position, so getItem just echoes the
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SvgImageView pic;

            // The scale type is set only on inflation; recycled views keep it from their first
            // use.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ViewIds.viewIdL1, parent, false);
                pic = convertView.findViewById(BizInfoResourceIds.resUpperY1);
                pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                pic = convertView.findViewById(BizInfoResourceIds.resUpperY1);
            }

            // Example: availableWidth 1000, divider 10 and four URLs give (1000 - 20) / 3 = 326,
            // so three cells and two dividers fill the row and the rest scroll. Fewer than three
            // URLs each get 109 dp.
            int width = (getCount() >= 3) ? (availableWidth - dividerWidth * 2) / 3 : com.tencent.common.util.DensityUtils.dpToPx(context, 109.0F);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            convertView.setFocusable(false);
            convertView.setFocusableInTouchMode(false);
            // Every cell loads with the inherited imageRequest options.
            ImageLoader.loadWithOptions(imageUrls[position], pic, imageRequest);
            return convertView;
        }
    }

    private void centerItemPadding() {
        if (!GameManager.isDNFIP()) {
            return;
        }

        // Posting defers the pass until after layout, so the heights read below are measured
        // values rather than 0.
        post(new Runnable() {
            @Override
            public void run() {

                View view = findViewById(getTimeViewId());

                if (view != null) {
                    View sourceView = view.findViewById(BizInfoResourceIds.resLowerL2);
                    if (sourceView != null) {
                        // Equal top and bottom padding centers the child, for example (60 - 40) /
                        // 2 = 10 px each.
                        int padding = (view.getHeight() - sourceView.getHeight()) / 2;
                        sourceView.setPadding(0, padding, 0, padding);
                    }

                    View supportView = view.findViewById(BizInfoResourceIds.resLowerW2);
                    if (supportView != null) {
                        int padding = (view.getHeight() - supportView.getHeight()) / 2;
                        supportView.setPadding(0, padding, 0, padding);
                    }

                    // The top margin is zeroed only when the title container sits in a
                    // RelativeLayout.
                    View titleContainer = findViewById(BizInfoResourceIds.resLowerT2);
                    if (titleContainer != null) {
                        ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                            relativeLayoutParams.topMargin = 0;
                            titleContainer.setLayoutParams(relativeLayoutParams);
                        }
                    }
                }

            }
        });
    }

}
