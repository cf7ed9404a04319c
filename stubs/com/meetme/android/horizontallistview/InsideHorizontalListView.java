// Stand-in for MeetMe HorizontalListView (not served here): a horizontal list placed inside pagers and a pull-to-refresh layout, which it holds off while it is dragged.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

public class InsideHorizontalListView extends HorizontalListView {

    private List<? extends ViewGroup> parentPagers;
    private SwipeRefreshLayout swipeLayout;
    private boolean swipeWasEnabled;

    public InsideHorizontalListView(Context context) {
        super(context);
    }

    public InsideHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pagers that must not take a horizontal drag from this list. */
    public void setParentViewPager(List<? extends ViewGroup> pagers) {
        this.parentPagers = pagers;
    }

    /** A refresh layout that must not start a pull while this list is dragged. */
    public void setSwipeLayout(SwipeRefreshLayout layout) {
        this.swipeLayout = layout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            holdParents(true);
            if (swipeLayout != null) {
                swipeWasEnabled = swipeLayout.isEnabled();
                swipeLayout.setEnabled(false);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            holdParents(false);
            if (swipeLayout != null) {
                swipeLayout.setEnabled(swipeWasEnabled);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void holdParents(boolean hold) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(hold);
        }
        if (parentPagers != null) {
            for (ViewGroup pager : parentPagers) {
                if (pager != null) {
                    pager.requestDisallowInterceptTouchEvent(hold);
                }
            }
        }
    }
}
