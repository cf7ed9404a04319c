/*
 * Binds InformationBean articles into fixed-width promotion cards with a cover, a title and a
 * video badge. Card height follows from the width and a width-to-height ratio. The row ends get
 * padding, and each bound article id is handed to InformationReporter.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.adapter.InformationReporter;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class PromotionInfoAdapter extends ListAdapterEx<PromotionInfoAdapter.InfoHolder, InformationBean> {
    private ImageConfig mImageOptions;
    /**
     * Width divided by height; the default of 2 makes cards half as tall as they are wide.
     */
    private double mWHRate = 2.0d;

    public static class InfoHolder extends BaseViewHolder {
        View cardView;
        ImageView coverImage;
        TextView titleText;
        ViewGroup paddingContainer;
        View videoBadge;

        @Override
        public int getLayoutId() {
            return ViewIds.promotion_info_item;
        }

        @Override
        protected void onViewCreated() {
            this.cardView = findView(BizInfoResourceIds.card_view);
            this.coverImage = (ImageView) findView(BizInfoResourceIds.promotion_image);
            this.titleText = (TextView) findView(BizInfoResourceIds.promotion_title);
            this.paddingContainer = (ViewGroup) findView(BizInfoResourceIds.exposure_layout);
            this.videoBadge = findView(BizInfoResourceIds.video_badge);
        }
    }

    public PromotionInfoAdapter() {
        this.mImageOptions = new ImageConfig().placeholder(SkinResources.getDrawable(AppContextHolder.getContext(), InfoDrawableIds.default_image));
    }

    public void setWHRate(double whRate) {
        // Zero or negative ratios are ignored, so the earlier ratio stays and the height division
        // never uses them.
        if (whRate > 0.0d) {
            this.mWHRate = whRate;
        }
    }

    @Override
    public void refreshItemViewWithData(InfoHolder holder, InformationBean data, int pos) {
        if (data == null) {
            return;
        }
        ImageView coverView = holder.coverImage;
        ImageLoader.loadImageWithOptions(data.f_icon, coverView, this.mImageOptions);
        holder.titleText.setText(data.f_title);
        if (GameManager.isCFTypeGatherGame()) {
            ((RoundedImageView) holder.coverImage).setCornerRadius(0.0f);
        }
        int itemWidth = DeviceInfoUtils.dpToPx(AppContextHolder.getContext(), 145.0f);
        // Rounds to the nearest pixel: 145 dp at density 3 is 435 px, and with ratio 2 this gives
        // 217.5 + 0.5, truncated to 218.
        int itemHeight = (int) (itemWidth / this.mWHRate + 0.5d);
        ViewGroup.LayoutParams params = holder.cardView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        holder.cardView.setLayoutParams(params);
        int marginRight = DeviceInfoUtils.dpToPx(AppContextHolder.getContext(), 16.0f);
        // The first card is padded 16 dp on the left, the last on the right, and middle cards get
        // none; a lone card gets only the left padding.
        if (pos == 0) {
            holder.paddingContainer.setPadding(marginRight, 0, 0, 0);
        } else if (pos == getCount() - 1) {
            holder.paddingContainer.setPadding(0, 0, marginRight, 0);
        } else {
            holder.paddingContainer.setPadding(0, 0, 0, 0);
        }
        // 0 is VISIBLE and 8 is GONE, so the badge shows only when f_isVideo is 1.
        holder.videoBadge.setVisibility(data.f_isVideo == 1 ? 0 : 8);
        // Queues the id on every bind, including rebinds of the same row.
        InformationReporter.getInstance().addPendingId(data.f_infoId);
    }
}
