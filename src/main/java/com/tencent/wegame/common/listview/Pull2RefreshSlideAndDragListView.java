/*
 * Pull-to-refresh wrapper around a SlideAndDragListView with vertical orientation.
 * createRefreshableView() creates the wrapped list from the XML attributes. The
 * isReadyForPullEnd() and isReadyForPullStart() overrides answer from adapter contents and child
 * geometry, and both read the list through getRefreshableView() and the view returned by getListView().
 * isAtTop is a helper that only isReadyForPullStart() calls.
 */
package com.tencent.wegame.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * 下拉刷新的SlideAndDragListView
 */
public class Pull2RefreshSlideAndDragListView extends PullToRefreshBase<SlideAndDragListView> {
    public Pull2RefreshSlideAndDragListView(Context context) {
        super(context);
    }

    public Pull2RefreshSlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pull2RefreshSlideAndDragListView(Context context, Mode mode) {
        super(context, mode);
    }

    public Pull2RefreshSlideAndDragListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SlideAndDragListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SlideAndDragListView(context,attrs);
    }
    private boolean isAtTop(){
        final Adapter adapter = getRefreshableView().getAdapter();
        // A missing or empty adapter counts as being at the top, since there is nothing to scroll.
        if (null != adapter && !adapter.isEmpty()) {
            final int firstVisiblePosition = getRefreshableView().getFirstVisiblePosition();
            // A first visible position of 0 or 1 passes; after that, the first child's top must
            // not sit above the top of getListView()'s view.
            if (firstVisiblePosition <= 1) {
                // Check if the first item is fully visible
                final View firstVisibleChild = getRefreshableView().getListView().getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= getRefreshableView().getListView().getTop();
                }
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // isReadyForPullEnd() is true only when the visible range reaches the adapter count and the
        // last child's bottom fits within getListView()'s height. For example, first visible 5, 10
        // children and 15 items give 5 + 10 >= 15, which passes.
        final int count = getRefreshableView().getListView().getChildCount() - 1;
        final View lastVisibleChild = getRefreshableView().getListView().getChildAt(count);

        return getRefreshableView().getListView().getAdapter() != null &&
                getRefreshableView().getListView().getFirstVisiblePosition() + getRefreshableView().getListView().getChildCount() >= getRefreshableView().getListView().getAdapter().getCount() &&
                lastVisibleChild != null &&
                lastVisibleChild.getBottom() <= getRefreshableView().getListView().getHeight();
    }

    @Override
    protected boolean isReadyForPullStart() {
        final Adapter adapter = getRefreshableView().getAdapter();

        // With a non-empty adapter, when getCount() is 0 or less, or when there are no direct children,
        // isAtTop decides; otherwise the first direct child must sit exactly at top 0.
        if (null != adapter && !adapter.isEmpty() || getRefreshableView().getCount() <= 0
                || getRefreshableView().getChildCount() <= 0) {
            return isAtTop();
        }

        return getRefreshableView().getChildAt(0).getTop() == 0;
    }
}
