/*
 * A feed item that lays out author videos as a two-column grid inside a RelativeLayout, reusing
 * child InfoAuthorVideoView instances across binds. In a live channel the videos come from the
 * page state's bannerList, two per row starting at index × 2. Otherwise they come from the bean's
 * own list. Each child gets a fixed id so that later children can be placed with RIGHT_OF or BELOW
 * rules relative to earlier ones. Surplus children are hidden, and a title bar is shown for
 * viewType 15 or title-only beans.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoAuthorVideoColumnBinding;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 创作者列表视频资讯视图
 */
@Deprecated
public class InfoAuthorVideoColumnView extends InfoItemView {

    private ItemInfoAuthorVideoColumnBinding binding;
    View dividerView;
    RelativeLayout videoContainer;
    TitleDescView titleView2;
    private int itemWidth;
    private int itemSpacing;
    /**
     * Grows as needed and never shrinks. Index i always holds the child with id 10000 + i.
     */
    private List videoViews = new ArrayList();

    public InfoAuthorVideoColumnView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.itemInfoAuthorVideoColumn;
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        binding = ItemInfoAuthorVideoColumnBinding.bind(contentView);
        dividerView = binding.divider;
        videoContainer = binding.header;
        titleView2 = binding.titleDesc;
        // Clearing the item's own click handlers leaves taps to the child video views and the
        // title bar.
        setOnClickListener(null);
        setOnLongClickListener(null);
        titleView2.setClickListener(this.wrapper);
        Resources resources = context.getResources();
        itemSpacing = resources.getDimensionPixelOffset(InfoDimenIds.dimenItemSpacing);
        int sideMargin = resources.getDimensionPixelOffset(InfoDimenIds.dimenSideMargin) * 2;
        // Each column gets half of the value from getStatusBarHeight after subtracting twice the
        // side margin and one item spacing.
        itemWidth = (DeviceInfoUtils.getStatusBarHeight(context) - sideMargin - itemSpacing) / 2;
    }

    /**
     * Reuses the child at this index or creates and adds it. Layout params are rebuilt on every
     * call, so a child's position always matches its current index and the relativeId passed in.
     */
    private InfoAuthorVideoView getOrCreateVideoView(int index, int id, int relativeId) {
        InfoAuthorVideoView videoView;
        if (videoViews.size() > index) {
            videoView = (InfoAuthorVideoView) videoViews.get(index);
        } else {
            videoView = new InfoAuthorVideoView(context);
            videoViews.add(videoView);
            videoContainer.addView(videoView);
        }
        videoView.setId(id);
        videoView.bindWrapper(wrapper);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 is the grid's anchor. Odd indices sit to the right of relativeId, and even
        // indices from 2 onward sit below it with spacing.
        if (index != 0) {
            if (index % 2 == 0) {
                layoutParams.addRule(RelativeLayout.BELOW, relativeId);
                layoutParams.topMargin = itemSpacing;
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, relativeId);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, relativeId);
                layoutParams.leftMargin = itemSpacing;
            }
        }
        videoView.setLayoutParams(layoutParams);
        return videoView;
    }

    /**
     * Hides children left over from an earlier, larger bind while keeping them for reuse.
     */
    private void setVisibleCount(int count) {
        // 前 count 个视频控件可见，其余隐藏
        for (int ix = 0; ix < videoViews.size(); ++ ix) {
            View view = (View) videoViews.get(ix);
            view.setVisibility(ix < count ? VISIBLE : GONE);
        }
    }

    @Override
    public void bindItemData(InformationItem informationItem) {
        super.bindItemData(informationItem);
        titleView2.setVisibility(GONE);
        int index = informationItem.index;
        // Live channels take two consecutive banner entries per row, so row index 2 uses entries 4
        // and 5.
        if (Channel.isLive2(wrapper.channel.type)) {
            dividerView.setVisibility(GONE);
            int realCount = 2;
            // When entry cursor + 1 does not exist, only one video is shown. With 5 banners, index
            // 2 gives cursor 4, and since 4 + 1 >= 5 the row shows one video.
            int cursor = index * 2;
            if (cursor + 1 >= wrapper.bannerList.size()) {
                // 剩余的item够2个就显示2个，否则只显示1个
                realCount = 1;
            }
            for (int ix = 0; ix < realCount; ++ ix) {
                // With ids 10000 + ix and relativeId 9999 + ix, the second video is placed to the
                // right of the first, whose id is 10000.
                InfoAuthorVideoView videoView = getOrCreateVideoView(ix, 10000 + ix, 9999 + ix);
                videoView.bindWrapper(wrapper);
                InformationItem videoItem = new InformationItem();
                videoItem.bean = (InformationBean)wrapper.bannerList.get(cursor + ix);
                videoItem.viewType = videoItem.bean.f_type;
                videoItem.index = informationItem.index;
                videoView.bindItemData(videoItem);
            }
            setVisibleCount(realCount);
        } else {
            dividerView.setVisibility(VISIBLE);
            if (informationItem.bean == null) {
                return;
            }
            List<InformationBean> videoItems = informationItem.bean.list;
            if (videoItems == null || videoItems.size() == 0) {
                return;
            }
            for (int ix = 0; ix < videoItems.size(); ++ ix) {
                // Even indices point to the child two places back, and odd indices point to the
                // child just before. ix = 2 gives 10000, so it sits below child 0. ix = 3 gives
                // 10002, so it sits right of child 2. For ix = 0 the id 9998 is ignored because
                // index 0 gets no rules.
                int upId = ix % 2 == 0 ? (ix + 9998) : (ix + 9999);
                InfoAuthorVideoView videoView = getOrCreateVideoView(ix, 10000 + ix, upId);
                videoView.bindWrapper(wrapper);
                InformationItem videoItem = new InformationItem();
                videoItem.bean = videoItems.get(ix);
                videoItem.viewType = videoItem.bean.f_type;
                videoItem.index = informationItem.index;
                videoView.bindItemData(videoItem);
            }
            setVisibleCount(videoItems.size());
        }

        // The title bar's visibility and arrow are set together so that a reused view does not
        // keep the state from its previous item.
        if (informationItem.viewType == 15 || (informationItem.bean != null && informationItem.bean.isShowTitleOnly)) {
            titleView2.setVisibility(VISIBLE);
            titleView2.bind(informationItem);
            titleView2.setArrowVisible(true);
        } else {
            titleView2.setVisibility(GONE);
            titleView2.setArrowVisible(false);
        }
    }

}
