/*
 * A feed item that hosts a game download widget inside the layout's FrameLayout. bindWrapper binds
 * the layout and must run before bindItemData, which needs the container. On the first bind a
 * single widget is created and its type is fixed from then on: CommonDownLoadView when the
 * download info has no showGroup, NormalRecView otherwise. Every bind refreshes that widget from
 * the item's GameDownloadInfo, and a button listener tagged "201" is passed only to the
 * CommonDownLoadView type.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.databinding.DownloadRecInfoLayoutBinding;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;
import com.tencent.gamehelper.view.downloadbutton.CommonRecView;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;
import com.tencent.gamehelper.view.downloadbutton.NormalRecView;

public class DownLoadInfoRecView extends InfoItemView {

    private CommonRecView recView;
    private DownloadRecInfoLayoutBinding binding;
    FrameLayout container;

    public DownLoadInfoRecView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.downloadRecInfoLayout;
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        binding = DownloadRecInfoLayoutBinding.bind(contentView);
        container = binding.frameLayout;
    }

    @Override
    public void bindItemData(InformationItem item) {
        // An item without download info hides this whole view and leaves the existing widget
        // untouched.
        if (item == null || item.bean == null || item.bean.gameDownloadInfo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final GameDownloadInfo downloadInfo = item.bean.gameDownloadInfo;
        // The widget is created and added once, so a reused view keeps its first type even if a
        // later item's showGroup differs.
        if (recView == null) {
            if (TextUtils.isEmpty(downloadInfo.showGroup)) {
                recView = new CommonDownLoadView(getContext());
            } else {
                recView = new NormalRecView(getContext());
            }
            container.addView(recView);
        }
        recView.updateView(downloadInfo, recView instanceof CommonDownLoadView ? GameDownloadManager.createButtonListener(downloadInfo, "201") : null);
    }

}
