/*
 * Shows promoted articles as a carousel in an auto-scrolling pager, with a title and time area
 * below it for the article on the current page. bindWrapper wires the pager, its page-change and
 * click handling, and keeps the refresh layout from taking the pager's swipes. bindItemData builds
 * one item per JSON entry, sizes the pager and shows the first article. currentIndex is shared by
 * the page-change callback, card clicks, title refresh and video play, and always holds the
 * adapter's real position, not the pager position.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InfoTopicTransformer;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.adapter.InfoPromotionAdapter;
import com.tencent.gamehelper.ui.information.adapter.OnItemClickListener;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoPromoInfoItemView extends InfoItemView {

    private AutoScrollViewPager pager;
    private InfoPromotionAdapter pagerAdapter;
    /**
     * Holds InformationItem objects built by bindItemData; it is null until the first bind that
     * has a promotion.
     */
    private List itemList;
    private Integer currentIndex = 0;

    public InfoPromoInfoItemView(Context a) {
        super(a);
    }

    @Override
    protected int getTitleViewId() {
        return BizInfoResourceIds.titleViewId;
    }

    @Override
    protected int getTimeViewId() {
        return BizInfoResourceIds.timeViewId;
    }

    /**
     * Tags the view with the current article only when currentIndex is in range, but onItemClicked
     * runs in every case.
     */
    private void onPagerClick(View view) {
        if (itemList != null && itemList.size() > currentIndex) {
            setItemTag(view, ((InformationItem) itemList.get(currentIndex)).bean, currentIndex);
        }
        onItemClicked(view);
    }

    /**
     * 展示对应的新闻详情
     */
    private void showItemAt(InformationItem item) {
        timeAndCommentView.bindInfo(item);
        bindTitle(item);
    }

    @Override
    protected void refreshTitle() {
        // Rebuilds the title from the current page's article rather than from the card's own item.
        if (itemList != null && itemList.size() > currentIndex) {
            bindTitle((InformationItem) itemList.get(currentIndex));
        }
    }

    @Override
    public void bindWrapper(InfoPageState info) {
        super.bindWrapper(info);
        pagerAdapter = new InfoPromotionAdapter(context);
        pager = findViewById(BizInfoResourceIds.infoPager);
        // Keeps up to three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        //轮播图和下拉刷新匹配
        if (info != null && info.refreshLayout != null) {
            // Any touch on the pager turns the refresh layout off, and only up or cancel turns it
            // back on. Returning false leaves the touch to the pager.
            pager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    info.refreshLayout.setEnabled(false);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            info.refreshLayout.setEnabled(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            info.refreshLayout.setEnabled(true);
                            break;
                    }
                    return false;
                }
            });
        }

        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new InfoTopicTransformer());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Reported each time scrolling settles to idle.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //上报轮播图滑动
                    GameStat.reportEvent("401", "90038");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position through the adapter to an index into itemList before
                // updating the title and time.
                currentIndex = pagerAdapter.getRealPosition(position);
                if (itemList != null && itemList.size() > currentIndex) {
                    showItemAt((InformationItem) itemList.get(currentIndex));
                }
            }
        });
        pagerAdapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the page's own position, with a bounds check against itemList.
                if (itemList != null && itemList.size() > position) {
                    setItemTag(view, ((InformationItem) itemList.get(position)).bean, position);
                }
                onItemClicked(view);
            }
        };
        // A click on the card outside a page falls back to the article at currentIndex.
        setOnClickListener(view -> {
            onPagerClick(view);
        });
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.promoInfoLayout;
    }

    @Override
    public void bindItemData(InformationItem data) {
        if (data == null || data.bean == null) {
            return;
        }
        super.bindItemData(data);
        InfoPromotion p = data.bean.infoPromotion;
        if (p != null) {
            JSONArray jsonArray = p.list;
            List<InformationItem> list = new ArrayList<>();
            List<InformationBean> infoBeanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                InformationItem item = new InformationItem();
                JSONObject obj = jsonArray.optJSONObject(i);
                InformationBean bean = new InformationBean(obj);
                // Each child item copies the parent's view type and index, so it reports the
                // card's place in the feed.
                item.viewType = data.viewType;
                item.index = data.index;
                item.bean = bean;
                list.add(item);
                infoBeanList.add(bean);
            }

            ViewGroup.LayoutParams lp = pager.getLayoutParams();
            // The pager width is screenWidth minus 2×16dp and 2×10dp, and the height keeps a
            // 181:323 ratio. For example, 1080px at density 3 gives 1080 - 96 - 60 = 924 wide and
            // 924 × 181 / 323 ≈ 517 high.
            double imgWidth = DeviceInfoUtils.getStatusBarHeight(context) - DensityUtils.dpToPx(context, 16) * 2 - DensityUtils.dpToPx(context, 10) * 2;
            lp.width = (int) imgWidth;
            lp.height = (int) (181.0 * imgWidth / 323.0); //按比例适配的高度
            pager.setLayoutParams(lp);
            itemList = list;
            pagerAdapter.setItems(list);
            // With an empty list the pager is not moved and the previous title and time stay.
            if (list.size() > 0) {
                pager.setCurrentItem(0, false);
                showItemAt((InformationItem) list.get(0));
            }
            // Setting the adapter again makes the pager rebuild its pages from the new list.
            pager.setAdapter(pagerAdapter);
            InfoCacheStorage.getInstance().updateReadStatus(infoBeanList);
        }
    }

    /**
     * Needs a wrapper with a channel and a game (openVideoList reads both). It uses currentIndex when that is in range;
     * otherwise it uses itemIndex, replaced by an Integer tag on the view when there is one, and
     * returns false if that is out of range. Only an article with f_isVideo == 1 opens the video
     * list, starting at 0.
     */
    @Override
    protected boolean tryPlayVideo(View v, int itemIndex, boolean isAutoNext) {
        if (wrapper == null || wrapper.channel == null || wrapper.gameItem == null) {
            return false;
        }
        int index;
        if (currentIndex < itemList.size()) {
            index = currentIndex;
        } else {
            index = itemIndex;
            Object tag = v.getTag(BizInfoResourceIds.tagKey);
            if (tag instanceof Integer) {
                index = (Integer) tag;
            }
            if (index >= itemList.size()) {
                return false;
            }
        }
        InformationItem itemData = (InformationItem) itemList.get(index);
        InformationBean bean = itemData.bean;
        if (bean != null && bean.f_isVideo == 1) {
            openVideoList(context, bean, 0, wrapper, isAutoNext);
            return true;
        }
        return false;
    }
}
