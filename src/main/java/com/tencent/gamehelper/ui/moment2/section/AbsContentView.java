/*
 * Base for feed content sections that holds a content container and sets its spacing from the feed
 * type in bindData. Subclasses assign the container. It also decides whether a feature switch
 * applies, and turns a click into opening a feed item plus reporting it.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.moment.stat.AppActionType;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment2.FeedStatHelper;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.utils.ResourceAccess;

public abstract class AbsContentView extends ContentBaseView<FeedItem> {
    /**
     * Read once in each constructor from ViewIds.sideSpacing. Type 7 items use it as both margin
     * and padding.
     */
    private int sidePadding;
    protected ViewGroup contentContainer;

    public AbsContentView(Context context) {
        super(context);
        sidePadding = getResources().getDimensionPixelSize(ViewIds.sideSpacing);
        // Left null here, and bindData does nothing until a subclass assigns the container.
        contentContainer = null;
    }

    public AbsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sidePadding = getResources().getDimensionPixelSize(ViewIds.sideSpacing);
        contentContainer = null;
    }

    public boolean isFeatureEnabled() {
        // Always off inside SingleMomentActivity. Elsewhere the resource flag decides, with true
        // as the fallback passed to getBooleanOr.
        if (getContext() instanceof SingleMomentActivity) {
            return false;
        }
        return ResourceAccess.getBooleanOr(AppContextHolder.getContext(), StringIds.featureSwitch, true);
    }

    private void reportItem(FeedItem feedItem) {
        long id;
        id = feedItem.f_feedId;
        // The item is opened first, then a CLICK is logged against the wrapper's gameId rather
        // than the item's own f_gameId.
        openFeedItem(feedItem, feedItem.f_gameId, id);
        FeedStatHelper.getInstance().reportBehavior(
                contextWrapper.gameId, feedItem, AppActionType.CLICK);
    }

    protected void reportForwardItem(FeedItem forwardFeed, boolean forwardFeedClicked) {
        // When a forwarded inner feed exists, a false flag reports the inner feed and a true flag
        // reports the outer one. Without one, nothing is reported when sourceType is 3.
        if (forwardFeed.forwardFeed != null) {
            if (!forwardFeedClicked) {
                reportItem(forwardFeed.forwardFeed);
            } else {
                reportItem(forwardFeed);
            }
        } else {
            if (contextWrapper.sourceType != 3) {
                reportItem(forwardFeed);
            }
        }
    }

    /** The section entry point; the content views bind in bind. */
    @Override
    public void bindData(FeedItem feedItem) {
        bind(feedItem);
    }

    public void bind(FeedItem feedItem) {
        if (contentContainer == null) return;

        int padding = 0;
        int margin = 0;
        // Type 7 gets side spacing as margin and as padding on all four sides. Other types get the
        // same margin with zero padding, which clears padding left from an earlier bind.
        if (feedItem.f_type == 7) {
            margin = sidePadding;
            padding = sidePadding;
        } else {
            margin = getResources().getDimensionPixelSize(ViewIds.sideSpacing);
        }

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        mlp.leftMargin = margin;
        mlp.rightMargin = margin;
        contentContainer.setPadding(padding, padding, padding, padding);
        contentContainer.setLayoutParams(mlp);
    }
}
