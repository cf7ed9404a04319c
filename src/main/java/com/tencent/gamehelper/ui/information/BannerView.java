/*
 * Shows a horizontally paged, auto-scrolling carousel of LiveParamInfo items, with a dot indicator
 * and several layout styles that depend on the game flags, the banner type and the channel. The
 * constructors inflate the layout and wire the child views once. setup must then run before
 * setBannerData: it creates the fragment adapter over the shared banners list and attaches it and
 * the indicator to the pager, and updateBanner and applyStyle use that adapter. setBannerData
 * refills the list and calls updateBanner, which sets heights, loop mode, visibility, the start
 * page and auto-scroll, then applyStyle. startScroll, stopScroll and hide let the host pause or
 * resume paging.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import cn.trinea.android.view.autoscrollviewpager.ScaleTransformer;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.log.TLog;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.ViewUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoColorIds;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.statistics.ExposureReporter;
import com.tencent.gamehelper.ui.information.adapter.BannerFragmentExAdapter;
import com.tencent.gamehelper.ui.information.model.LiveParamInfo;
import com.tencent.gamehelper.ui.information.view.BannerMaskContainerView;
import com.tencent.gamehelper.ui.information.view.IndicatorView;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {
    /**
     * Height-to-width ratio applied to screen width, fixed at class load by the game flag; for
     * example 1080 px × 0.4373178 ≈ 472 px.
     */
    public static final float bannerRatio = GameManager.isDNFIP()?0.34985423F:0.4373178F;
    /**
     * Passed as the first ScaleTransformer argument in styles 1 and 2, and multiplies the width
     * when those styles compute their height; under CF it is 1.0, so pages are not shrunk.
     */
    public static final float scaleFactor = GameManager.isCFIP() ? 1.0F : 0.91F;
    private ViewGroup container;
    private AutoScrollViewPager viewPager;
    /**
     * Handed to the adapter in setup; setBannerData clears and refills this same instance rather
     * than assigning a new list.
     */
    private List banners = new ArrayList();
    private View indicatorLayout;
    private IndicatorView indicator;
    private BannerFragmentExAdapter adapter;
    private View rootView;
    /**
     * Read from a dimension resource in initView; used as the dot size, and half of it as each
     * dot's left and right margin.
     */
    private int itemSize = 0;
    /**
     * Stored by setup and passed to applyStyle as the style; the values 1 and 2 select the
     * scaled-page layout.
     */
    private int bannerType;
    private String channelName;
    private View placeholderView;
    private ImageView backgroundImage;
    private ImageConfig defaultImageOptions = new ImageConfig().placeholder(InfoDrawableIds.resUpperH);
    private ImageConfig specialImageOptions = new ImageConfig().placeholder(InfoDrawableIds.resUpperI);
    /**
     * Side margin of 16 dp used by the CF layouts.
     */
    private int horizontalPadding = DisplayUtils.dip2px(getContext(), 16.0F);
    /**
     * One dp, used as a unit: the CF layouts use 14 of it for the top margin and 7 for the bottom.
     */
    private int smallPadding = DisplayUtils.dip2px(getContext(), 1.0F);

    public BannerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(ViewIds.viewIdLowerT0, this);
    }

    private void initView() {
        // Read before anything else because the indicator dot size and margins below depend on it.
        itemSize = (int) getContext().getResources().getDimension(InfoDimenIds.resLowerA);
        inflateLayout();
        rootView = this;
        container = findViewById(BizInfoResourceIds.resLowerV9);
        indicatorLayout = findViewById(BizInfoResourceIds.resLowerX7);
        viewPager = findViewById(BizInfoResourceIds.resLowerV7);
        viewPager.setSlideBorderMode(2);
        // Auto-scroll waits 4000 ms between pages, the same delay updateBanner passes to
        // startAutoScroll.
        viewPager.setInterval(4000);
        viewPager.setAutoScrollDurationFactor(3); // 切换速度
        indicator = findViewById(BizInfoResourceIds.resLowerU7);
        indicator.setDotLeftMargin(itemSize / 2);
        indicator.setDotRightMargin(itemSize / 2);
        indicator.setUnselectedResId(InfoDrawableIds.resLowerE0);
        indicator.setSelectedResId(InfoDrawableIds.resLowerF0);
        // When this boolean resource is true, the second dot dimension is doubled to itemSize × 2.
        boolean isLargePadView = getContext().getResources().getBoolean(InfoColorIds.resLowerC);
        indicator.setDotSize(itemSize, isLargePadView ? itemSize * 2 : itemSize);
        placeholderView = findViewById(BizInfoResourceIds.resUpperB);
        backgroundImage = findViewById(BizInfoResourceIds.resUpperD);
    }

    /**
     * True only under CF when channelName is exactly "赛事"; calling equals on the literal keeps a
     * null name, as before setup, from throwing.
     */
    private boolean isSpecialChannel(){
        return GameManager.isCFIP() && "赛事".equals(channelName);
    }

    /**
     * Disables pull-to-refresh as soon as any touch reaches the pager, so a horizontal swipe is
     * not also taken as a refresh gesture. It re-enables it only on UP or CANCEL. Returning false
     * lets the pager still handle the event itself.
     */
    private static boolean handleTouchRefresh(SwipeRefreshLayout swipeRefreshLayout, View v, MotionEvent event){
        swipeRefreshLayout.setEnabled(false);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                swipeRefreshLayout.setEnabled(true);
                TLog.d("BannerView","BannerView.onTouch: ACTION_UP");
                break;
            case MotionEvent.ACTION_CANCEL:
                swipeRefreshLayout.setEnabled(true);
                TLog.d("BannerView", "BannerView.onTouch: ACTION_CANCEL");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 刷新布局
     */
    private void updateBanner(boolean isSpecial) {
        // The 16:9 branch runs only when isSpecial is set and layout params already exist;
        // otherwise only NZ gets a new height. Example: a 1080 px screen at density 3 loses 96 px,
        // and 984 × 0.4373178 = 430.3, which becomes 430 after adding 0.5 and truncating.
        if (!isSpecial || getLayoutParams() == null) {
            if (GameManager.isNZIP()) {
                int targetHeight = (int) ((float) ( (DeviceUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 32.0F)) * bannerRatio ) + 0.500000f);
                container.getLayoutParams().height = targetHeight;
            }
        } else {
            if (container != null) {
                // 16:9 height from the inset width: 984 × 9 / 16 = 553.5, plus 0.5 gives 554.
                int targetHeight = (int) ((DeviceUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 32.0F)) * 9 / 16.0F + 0.500000f);
                container.getLayoutParams().height = targetHeight;
            }
        }
        // Looping is switched on only for exactly two banners; one item or three or more run
        // without loop.
        if (banners.size() ==2) {
            adapter.setLoop(true);
        } else {
            adapter.setLoop(false);
        }
        adapter.notifyDataSetChanged();
        if (indicator != null) {
            indicator.refreshDots();
            // getWidth is 0 before the first layout pass, so the measured width is used as a
            // fallback; that is also 0 if the indicator was never measured.
            int indicatorWidth = indicator.getWidth();
            if (indicatorWidth == 0) {
                indicatorWidth = indicator.getMeasuredWidth();
            }
            if (!GameManager.isCFIP()) {
                adapter.setIndicatorMargin(indicatorWidth);
            }
        }
        // With no items, auto-scroll stops and the whole view collapses; applyStyle is not run.
        if (banners.size() == 0) {
            viewPager.stopAutoScroll();
            rootView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.VISIBLE);
            // A single banner stays on page 0 with no auto-scroll, matching startScroll's
            // more-than-one rule.
            if(banners.size() == 1) {
                viewPager.stopAutoScroll();
                viewPager.setCurrentItem(0);
            }
            else {
                viewPager.startAutoScroll(4000);
                // Integer arithmetic puts the start page on a multiple of the item count: with 3
                // items, 1000 / 3 = 333, then / 2 = 166, then × 3 = 498; with 2 items it is 500.
                int positon = (1000 / banners.size()) / 2 * banners.size();
                viewPager.setCurrentItem(positon);
                adapter.notifyDataSetChanged();
            }
            // The style is applied after the views are made visible; setVisibility below runs
            // last, so the banner is shown whatever applyStyle set.
            refreshStyle(isSpecial);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only for NZ: stretches the inner view of the placeholder to its parent's height (-1 is
     * MATCH_PARENT).
     */
    private void adjustNzLayout() {
        if (GameManager.isNZIP()) {
            View bannerContainerView = placeholderView.findViewById(BizInfoResourceIds.resUpperC);
            ViewGroup.LayoutParams layoutParams = bannerContainerView.getLayoutParams();
            layoutParams.height = -1;
            bannerContainerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * First resets shared state: placeholder and background hidden, dots shown only with two or
     * more items, padding cleared. Then one of four branches applies: the CF "赛事" channel, CF with
     * isSpecial, bannerType 1 or 2, or the default. The last line of the method sets the root
     * background after every branch, so that resource is the one that remains.
     */
    private void applyStyle(int style, boolean isSpecial) {
        Context context  = AppContextHolder.getContext();
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        if (backgroundImage != null) {
            backgroundImage.setVisibility(View.GONE);
        }
        if (indicator != null) {
            // A single banner gets no dots; the indicator and its layout are both hidden.
            indicator.setVisibility(banners.size() > 1 ? View.VISIBLE : View.GONE);
            findViewById(BizInfoResourceIds.resLowerX7).setVisibility(banners.size() > 1 ? View.VISIBLE : View.GONE);
        }
        if(banners.size() == 0) {
            setVisibility(GONE);
        }
        container.setClipToPadding(true);

        // The mask container is told how many items there are whenever the list is not empty.
        if (container instanceof BannerMaskContainerView && banners != null && banners.size() > 0) {
            final BannerMaskContainerView bannerMaskContainerView = (BannerMaskContainerView) container;
            bannerMaskContainerView.setItemCount(banners.size());
        }
        viewPager.setPadding(0, 0, 0, 0);

        // The channel-name check comes before the caller's isSpecial flag, so it wins when both
        // apply.
        if (isSpecialChannel()) {
            viewPager.setPageTransformer(true, null);
            viewPager.setClipToPadding(true);
            rootView.setBackgroundResource(InfoStringIds.resLowerW);
            viewPager.setOffscreenPageLimit(1);
            placeholderView.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.VISIBLE);
            rootView.setPadding(0, 0, 0, 0);
            // Margins of 16 dp on the sides, 14 dp on top and 7 dp at the bottom.
            ViewUtils.setMargins(container, horizontalPadding, smallPadding * 14, horizontalPadding, smallPadding * 7);
            String imageUrl = "";
            // The background image URL is read from the first banner's type field; it stays empty
            // when the first item is null.
            if (banners.size() > 0) {
                LiveParamInfo liveParamInfo = (LiveParamInfo) banners.get(0);
                if (liveParamInfo != null) {
                    imageUrl = liveParamInfo.type;
                }
            }
            // The placeholder shown while loading depends on whether the current sub-game id
            // equals 20003.
            if (AccountMgr.getInstance().getCurrentSubGameId() == 20003) {
                ImageLoader.displayImage(imageUrl,
                        backgroundImage, specialImageOptions);
            } else {
                ImageLoader.displayImage(imageUrl,
                        backgroundImage, defaultImageOptions);
            }
        } else if (GameManager.isCFIP() && isSpecial) {
            viewPager.setPageTransformer(true, null);
            viewPager.setClipToPadding(true);
            rootView.setBackgroundResource(InfoStringIds.resLowerX);
            viewPager.setOffscreenPageLimit(1);
            placeholderView.setVisibility(View.VISIBLE);
            ViewUtils.setMargins(container, horizontalPadding, smallPadding * 14, horizontalPadding, smallPadding * 7);
        } else if (style == 1|| style == 2) {
            // Side pages are shrunk by scaleFactor, and an offscreen limit of 3 below keeps the
            // neighbouring pages laid out so they are visible.
            ScaleTransformer scaleTransformer = new ScaleTransformer(scaleFactor,  1.0f);
            viewPager.setPageTransformer(true, scaleTransformer);
            float f;
            // With the flag: (screen − 2 × 16 dp) × scaleFactor × bannerRatio, e.g. (1080 − 96) ×
            // 0.91 × 0.4373178 ≈ 391.6. Without it: screen width × a float resource.
            if (ResourceAccess.getBoolean(context, InfoColorIds.resLowerD)) {
                int padding = horizontalPadding;
                f = (DeviceUtils.getScreenWidth(context) - padding  *  2) * scaleFactor;
                f *= bannerRatio;
            } else {
                f = DeviceUtils.getScreenWidth(context);
                f *= ResourcesCompat.getFloat(context.getResources(), InfoDimenIds.resLowerB);
            }
            // The height is truncated without the +0.5 rounding that updateBanner uses, so 391.6
            // becomes 391.
            int targetHeight = (int) (f);
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = targetHeight;
            viewPager.setLayoutParams(layoutParams);
            rootView.setBackgroundResource(InfoStringIds.resLowerX);
            if (indicator != null) {
                indicator.setBackgroundResource(0);
            }
            viewPager.setOffscreenPageLimit(3);
            // CF uses the container margins; other games get an 8 dp top padding on the root
            // instead.
            if (GameManager.isCFIP()) {
                ViewUtils.setMargins(container, horizontalPadding, smallPadding * 14, horizontalPadding, smallPadding * 7);
            } else {
                rootView.setPadding(0, DisplayUtils.dpToPx(context, 8.0F), 0, 0);
            }
            adjustNzLayout();
        } else {
            // Default style: no shrink, no page margin, and height = screen width × bannerRatio,
            // e.g. 1080 × 0.4373178 → 472. Clipping is turned off on both pager and container.
            ScaleTransformer scaleTransformer = new ScaleTransformer(1.00f,  1.0f);
            viewPager.setPageTransformer(true, scaleTransformer);
            viewPager.setPageMargin(0);
            rootView.setBackgroundResource(InfoStringIds.resLowerX);
            int targetHeight = (int) (DeviceUtils.getScreenWidth(context) * bannerRatio);
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = targetHeight;
            viewPager.setLayoutParams(layoutParams);
            viewPager.setClipToPadding(false);
            container.setClipToPadding(false);
            viewPager.setPadding(0, 0, 0, 0);
            int paddingValue;
            if (GameManager.isCFIP()) {
                paddingValue = horizontalPadding;
            } else {
                paddingValue = 0;
            }
            int margin2Value ;
            if (GameManager.isCFIP()) {
                margin2Value = smallPadding * 7;
            } else {
                margin2Value = 0;
            }
            int margin1Value ;
            if (GameManager.isCFIP()) {
                margin1Value = smallPadding * 14;
            } else {
                margin1Value = 0;
            }
            // Under CF the container gets 16 dp sides, 14 dp top and 7 dp bottom; otherwise the
            // pager's margins are all set to 0.
            ViewUtils.setMargins(GameManager.isCFIP() ? container : viewPager, paddingValue, margin1Value, paddingValue, margin2Value);
        }
        rootView.setBackgroundResource(InfoStringIds.resLowerW);
    }

    private void refreshStyle(boolean isSpecial) {
        applyStyle(bannerType, isSpecial);
    }

    /**
     * Stops auto-scroll as well as hiding, so the pager does not keep paging while gone.
     */
    public void hide() {
        stopScroll();
        setVisibility(GONE);
    }

    /**
     * Must run before setBannerData, because it creates the adapter that updateBanner uses. The
     * bundle holds the event id plus 27, the module id, the two positions, the channel id and the
     * banner type, and is given to the adapter with the shared list.
     */
    public void setup(FragmentManager fm, long channelId, int bannerType, int eventIdXXX, int eventType, int floatStamp,
                      int top, String channelName, SwipeRefreshLayout swipeRefreshLayout) {
        this.bannerType = bannerType;
        this.channelName = channelName;
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt("eventId", eventIdXXX + 27);
        fragmentBundle.putInt("modId", eventType);
        fragmentBundle.putInt("pos1", floatStamp);
        fragmentBundle.putInt("pos2", top);
        fragmentBundle.putLong("channelId", channelId);
        fragmentBundle.putInt("bannerType", bannerType);

        adapter = new BannerFragmentExAdapter(fm, banners, fragmentBundle,viewPager);
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.setViewPager(viewPager);
            indicator.setGravity(Gravity.CENTER_VERTICAL);
        }
        if (swipeRefreshLayout != null) {
            // A touch listener is set only when a refresh layout is given; the lambda keeps a
            // reference to it.
            viewPager.setOnTouchListener((v, event) -> handleTouchRefresh(swipeRefreshLayout, v, event));
        }
    }

    /**
     * A null or empty list only hides the view and leaves the previous items in banners. Items are
     * cast to LiveParamInfo, so any other element type throws; null items and items without param
     * are skipped. A missing "iInfoId" is reported as 0 by optLong.
     */
    public void setBannerData(List data, ExposureReporter exposureReporter, boolean isSpecial) {
        if (data != null && data.size() != 0) {
            LogUtil.d("BannerView", "setBannerData:" + data);
            banners.clear();
            banners.addAll(data);
            updateBanner(isSpecial);
            for (Object item : data) {
                if (item != null) {
                    LiveParamInfo liveParamInfo = (LiveParamInfo) item;
                    if (liveParamInfo.param != null) {
                        if (exposureReporter != null) {
                            exposureReporter.addExposure(liveParamInfo.param.optLong("iInfoId"));
                            // flushAll runs after each add, so each id is flushed on its own
                            // rather than once for the batch.
                            exposureReporter.flushAll();
                        }
                    }
                }
            }
        } else {
            hide();
        }
    }

    /**
     * Resumes only with more than one item, in line with updateBanner, which keeps a single banner
     * still.
     */
    public void startScroll() {
        if (banners != null && banners.size() > 1) {
            viewPager.startAutoScroll();
        }
    }

    public void stopScroll() {
        viewPager.stopAutoScroll();
    }
}
