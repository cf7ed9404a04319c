/*
 * Shows up to two author videos side by side as two InfoAuthorVideoView cells. bindWrapper caches
 * the cells from the binding and passes the shared page state to each, and bindItemData then
 * spreads data.bean.list across them, so bindWrapper must run first. Each cell gets its own
 * InformationItem carrying the row's index.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoAuthorVideoRowBinding;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;

import java.util.List;

public class InfoAuthorVideoRowView extends InfoItemView {

    private static final String TAG = "InfoAuthorVideoRowView";

    View rowContainer;
    InfoAuthorVideoView leftVideoView;
    InfoAuthorVideoView rightVideoView;

    private ItemInfoAuthorVideoRowBinding binding;

    public InfoAuthorVideoRowView(Context context) {
        super(context);
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.viewIdLowerY0;
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        binding = ItemInfoAuthorVideoRowBinding.bind(contentView);
        rowContainer = binding.divider;
        leftVideoView = binding.leftVideo;
        rightVideoView = binding.rightVideo;
        // Clears any click and long-click handlers on the row itself, so it has no action of its
        // own.
        setOnClickListener(null);
        setOnLongClickListener(null);
        leftVideoView.bindWrapper(wrapper);
        rightVideoView.bindWrapper(wrapper);
    }

    @Override
    public void bindItemData(InformationItem data) {
        super.bindItemData(data);
        TLog.d(TAG, "updateView:" + this.hashCode() + " data:" + data);
        // A missing item, bean or list hides both cells but keeps their space, and removes
        // rowContainer from the layout.
        if (data == null || data.bean == null || (data.bean.list == null)) {
            leftVideoView.setVisibility(INVISIBLE);
            rightVideoView.setVisibility(INVISIBLE);
            rowContainer.setVisibility(GONE);
            return;
        }
        List<InformationBean> videoList = data.bean.list;
        rowContainer.setVisibility(VISIBLE);
        // Only the first two entries are ever shown: a one-entry list fills the left cell and
        // blanks the right, while a list of 5 shows entries 0 and 1.
        if (videoList.size() == 1) {
            bindVideo(videoList.get(0), leftVideoView, data.index);
            rightVideoView.setVisibility(INVISIBLE);
            return;
        }
        if (videoList.size() >= 2) {
            bindVideo(videoList.get(0), leftVideoView, data.index);
            bindVideo(videoList.get(1), rightVideoView, data.index);
            return;
        }
        // Reached only for an empty list.
        leftVideoView.setVisibility(INVISIBLE);
        rightVideoView.setVisibility(INVISIBLE);
    }

    /**
     * Builds a fresh InformationItem per entry, taking viewType from f_type. A null entry hides
     * its cell; otherwise the cell is bound and made VISIBLE again after any earlier hide.
     */
    private void bindVideo(InformationBean videoBean, InfoAuthorVideoView videoView, int index) {
        InformationItem itemData = new InformationItem();
        if (videoBean == null) {
            videoView.setVisibility(INVISIBLE);
            return;
        }
        itemData.bean = videoBean;
        itemData.viewType = videoBean.f_type;
        itemData.index = index;
        videoView.bindItemData(itemData);
        videoView.setVisibility(VISIBLE);
    }
}
