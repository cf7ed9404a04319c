/*
 * Binds promotion entries, each a HomePageFunction with an icon, into image buttons laid out in a
 * row. Binding sizes the image from a width and height pair set beforehand, loads the icon and
 * pads the row ends. It also arms an exposure layout that reports a stat event once the button has
 * been shown enough.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.view.downloadbutton.DownloadButtonCallback;
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Properties;

public class PromotionButtonAdapter extends ListAdapterEx<PromotionButtonAdapter.ButtonHolder, HomePageFunction> {
    /**
     * Width sits at index 0 and height at index 1. It must be set before binding, because binding
     * reads both entries.
     */
    private int[] imageSize;
    private InfoPromotion mInfoPromotion;

    public void setImageSize(int[] imageSize) {
        this.imageSize = imageSize;
    }

    @Override
    public void refreshItemViewWithData(ButtonHolder holder, final HomePageFunction item, int pos) {
        // A null item leaves the recycled view as it was.
        if (item != null) {
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            ExposureLayout exposureLayout = holder.exposureLayout;
            // The callback fires only after the time limit of 1 and with at least half the view
            // showing.
            exposureLayout.setTimeLimit(1);
            holder.exposureLayout.setShowRatio(0.5f);
            holder.exposureLayout.setExposureCallback(new DownloadButtonCallback() {
                @Override
                public void perform() {
                    // Reports only when the item's JSON has showGroup holding a value other than
                    // -1. That id goes into the event properties under the key as written.
                    if (item.getJson() != null && item.getJson().has("showGroup")) {
                        Properties properties = new Properties();
                        int promotionId = item.getJson().optInt("showGroup", -1);
                        if (promotionId != -1) {
                            properties.put("promoteGameId ", promotionId);
                            GameStat.reportEventWithProperties("540", "75012", properties);
                            Log.d("EXPOSURE_TEST", "promotion exposure:" + promotionId);
                        }
                    }
                }
            });
            if (getCount() > 0) {
                int[] imageSize2 = this.imageSize != null ? this.imageSize : new int[0];
                // A recycled view with existing layout params is resized in place; only a view
                // without params gets new AbsListView params.
                if (params == null) {
                    params = new AbsListView.LayoutParams(imageSize2[0], imageSize2[1]);
                } else {
                    params.width = imageSize2[0];
                    params.height = imageSize2[1];
                }
                holder.image.setLayoutParams(params);
            }
            // Icons ending in gif or GIF are loaded with Glide. Everything else, including a null
            // icon, goes through ImageLoader.
            if (item.icon == null || !(item.icon.endsWith("gif") || item.icon.endsWith("GIF"))) {
                ImageLoader.loadImage(item.icon, holder.image);
            } else {
                Glide.with(AppContextHolder.getContext()).asGif().load(item.icon).into(holder.image);
            }
            int marginRight = DeviceInfoUtils.dpToPx(AppContextHolder.getContext(), 16.0f);
            // Only the first item gets 16 dp on its left and only the last gets 16 dp on its
            // right, which gives the row margins at both ends. A single item matches pos 0 first
            // and gets only the left one.
            if (pos == 0) {
                holder.exposureLayout.setPadding(marginRight, 0, 0, 0);
            } else if (pos == getCount() - 1) {
                holder.exposureLayout.setPadding(0, 0, marginRight, 0);
            } else {
                holder.exposureLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    public static class ButtonHolder extends BaseViewHolder {
        ExposureLayout exposureLayout;
        ImageView image;

        @Override
        public int getLayoutId() {
            return ViewIds.promotion_button_item;
        }

        @Override
        protected void onViewCreated() {
            this.image = (ImageView) findView(BizInfoResourceIds.promotion_image);
            this.exposureLayout = (ExposureLayout) findView(BizInfoResourceIds.exposure_layout);
        }
    }

    public void setPromotion(InfoPromotion infoPromotion) {
        this.mInfoPromotion = infoPromotion;
    }
}
