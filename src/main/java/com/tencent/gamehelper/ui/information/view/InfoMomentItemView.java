/*
 * Hosts a feed widget inside an info list row. bindWrapper creates the widget once through
 * FeedViewFactory and adds its view to the container. bindItemData hides the container when the
 * item has no feeditemString, and otherwise passes that string to the widget. updateBackground
 * recolors both the feed view and the row itself. bindWrapper must run first, because the
 * container and widget are null until it does.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedViewFactory;
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedItemHolder;

/**
 * 资讯列表页 - 动态条目
 */
public class InfoMomentItemView extends InfoItemView {

    private View feedView;
    private LinearLayout feedContainer;
    FeedItemHolder feedWidget;

    public InfoMomentItemView(Context context) {
        super(context);
    }


    @Override
    public void bindWrapper(InfoPageState pageState) {
        super.bindWrapper(pageState);

        feedContainer = findViewById(BizInfoResourceIds.resLowerX2);

        feedWidget = FeedViewFactory.getInstance(getContext()).createFeedItemView(getContext(), this, null);
        // feedView is kept so updateBackground can color it alongside the row.
        feedView = feedWidget.getView();
        feedContainer.addView(feedView);
    }

    @Override
    public void bindItemData(InformationItem item) {
        super.bindItemData(item);

        // A null item, bean or feed string hides the container instead of binding stale or empty
        // content.
        if (item == null || item.bean == null || item.bean.feeditemString == null) {
            feedContainer.setVisibility(View.GONE);
        } else {
            feedContainer.setVisibility(View.VISIBLE);

            if (feedWidget != null) {
                feedWidget.bindFeedItem(item.bean.feeditemString);
            }
        }
    }


    @Override
    protected int getTitleViewId() {
        // Neither a title view nor a time view is named for this layout; the feed widget renders
        // its own content.
        return 0;
    }

    @Override
    protected int getTimeViewId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.viewIdD0;
    }

    @Override
    protected void updateBackground() {
        // Backgrounds change only when GameManager.isDNFIP() is true and both the data and the
        // feed view exist; otherwise the current background stays.
        if (!GameManager.isDNFIP() || itemData == null || itemData.bean == null || feedView == null) {
            return;
        }

        // mNeedFirstBackground selects the drawable background; otherwise both views get the same
        // solid color.
        if (itemData.bean.mNeedFirstBackground) {
            feedView.setBackgroundResource(InfoDrawableIds.resLowerQ);
            setBackgroundResource(InfoDrawableIds.resLowerQ);
        } else {
            feedView.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.resLowerX));
            setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.resLowerX));
        }

    }


}
