/*
 * Pull-to-refresh wrapper around a SlideAndDragListView with vertical orientation. i() creates the
 * wrapped list from the XML attributes. The F() and G() overrides answer from adapter contents and
 * child geometry, and both read the list through v() and the view returned by r(). isAtTop is a
 * helper that only G() calls.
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
    public Orientation t() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SlideAndDragListView i(Context context, AttributeSet attrs) {
        return new SlideAndDragListView(context,attrs);
    }
    private boolean isAtTop(){
        final Adapter adapter = ((SlideAndDragListView)v()).o();
        // A missing or empty adapter counts as being at the top, since there is nothing to scroll.
        if (null != adapter && !adapter.isEmpty()) {
            final int firstVisiblePosition = ((SlideAndDragListView)v()).p();
            // A first visible position of 0 or 1 passes; after that, the first child's top must
            // not sit above the top of r()'s view.
            if (firstVisiblePosition <= 1) {
                // Check if the first item is fully visible
                final View firstVisibleChild = ((SlideAndDragListView)v()).r().getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= ((SlideAndDragListView)v()).r().getTop();
                }
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected boolean F() {
        // F() is true only when the visible range reaches the adapter count and the last child's
        // bottom fits within r()'s height. For example, first visible 5, 10 children and 15 items
        // give 5 + 10 >= 15, which passes.
        final int count = ((SlideAndDragListView)v()).r().getChildCount() - 1;
        final View lastVisibleChild = ((SlideAndDragListView)v()).r().getChildAt(count);

        return ((SlideAndDragListView)v()).r().getAdapter() != null &&
                ((SlideAndDragListView)v()).r().getFirstVisiblePosition() + ((SlideAndDragListView)v()).r().getChildCount() >= ((SlideAndDragListView)v()).r().getAdapter().getCount() &&
                lastVisibleChild != null &&
                lastVisibleChild.getBottom() <= ((SlideAndDragListView)v()).r().getHeight();
    }

    @Override
    protected boolean G() {
        final Adapter adapter = ((SlideAndDragListView)v()).o();

        // With a non-empty adapter, when q() is 0 or less, or when there are no direct children,
        // isAtTop decides; otherwise the first direct child must sit exactly at top 0.
        if (null != adapter && !adapter.isEmpty() || ((SlideAndDragListView)v()).q() <= 0
                || ((SlideAndDragListView)v()).getChildCount() <= 0) {
            return isAtTop();
        }

        return ((SlideAndDragListView)v()).getChildAt(0).getTop() == 0;
    }
}
