/*
 * Expandable list whose group header stays pinned at the top while that group's children scroll
 * under it, pushed up by the next group's header. A tap on the pinned header collapses its
 * group. With a refresh layout set, pulling to refresh is allowed only while the list is at its
 * top.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Registers itself as the list's scroll listener to track the header and forwards every call to
 * the listener set from outside.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private OnScrollListener userScrollListener;
    private SwipeRefreshLayout refreshLayout;
    private View pinnedHeader;
    /**
     * -1 means no group is pinned.
     */
    private int pinnedGroup = -1;
    /**
     * Zero or negative vertical shift of the pinned header while the next group's row pushes it
     * up.
     */
    private float headerOffset;
    /**
     * Set on each ACTION_DOWN. While true, onTouchEvent treats the gesture as a tap on the pinned
     * header.
     */
    private boolean headerTouched;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // Calls super directly, because the overridden setOnScrollListener only stores the outside
        // listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Applies the current scroll position at once instead of waiting for the next scroll.
        updateRefreshEnabled();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stores the listener. This view stays the list's real scroll listener and forwards
        // to it.
        userScrollListener = listener;
    }

    /** Builds the pinned header again, after the group data changed. */
    public void refreshPinnedHeader() {
        // Clearing both fields makes updatePinnedHeader ask the adapter for a freshly built header
        // view.
        pinnedHeader = null;
        pinnedGroup = -1;
        updatePinnedHeader();
    }

    /** A group collapsed while pinned: its header is brought back into view. */
    public void onHeaderGroupCollapsed(int groupPosition) {
        if (groupPosition == pinnedGroup) {
            // The pinned group's own row has scrolled above the top. Selecting it brings that row
            // back to the top so the collapsed group stays in view.
            setSelectedGroup(groupPosition);
        }
        refreshPinnedHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Both run after the outside listener on every scroll.
        updateRefreshEnabled();
        updatePinnedHeader();
    }

    private void updateRefreshEnabled() {
        if (refreshLayout != null) {
            View first = getChildAt(0);
            // Refresh is allowed only when position 0 is visible and not scrolled above the top
            // padding. With paddingTop 0 and a first child at top -5, refresh is disabled.
            refreshLayout.setEnabled(getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop()));
        }
    }

    private void updatePinnedHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int first = getFirstVisiblePosition();
        // Without an adapter or any laid-out rows, there is nothing to pin.
        if (adapter == null || getChildCount() == 0) {
            pinnedHeader = null;
            invalidate();
            return;
        }
        // Maps the flat position to a group. The first visible row may be a child, in which case
        // its group is the one pinned.
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        // A collapsed group's row scrolls like any other, so nothing is pinned.
        if (group < 0 || !isGroupExpanded(group)) {
            pinnedHeader = null;
            pinnedGroup = -1;
            invalidate();
            return;
        }
        if (group != pinnedGroup || pinnedHeader == null) {
            // isExpanded is passed as true because only expanded groups reach this line.
            pinnedHeader = adapter.getGroupView(group, true, group == pinnedGroup ? pinnedHeader : null, this);
            pinnedGroup = group;
            if (pinnedHeader != null) {
                // Measured at the list's inner width, and at the header's fixed height if its
                // layout params give one, otherwise at its natural height. It is laid out at (0,
                // 0) because it is drawn by hand rather than added as a child.
                int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
                ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
                int heightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                pinnedHeader.measure(widthSpec, heightSpec);
                pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            }
        }
        headerOffset = 0;
        if (pinnedHeader != null) {
            // Only a group row pushes the header. Child rows scroll under it.
            long nextPacked = getExpandableListPosition(first + 1);
            if (getPackedPositionType(nextPacked) == PACKED_POSITION_TYPE_GROUP) {
                // Child 1 is the view of position first + 1. If the header is 40 px tall and that
                // row's top is at 25, the offset is -15 and the header is drawn 15 px higher.
                View next = getChildAt(1);
                if (next != null && next.getTop() < pinnedHeader.getMeasuredHeight()) {
                    headerOffset = next.getTop() - pinnedHeader.getMeasuredHeight();
                }
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            int save = canvas.save();
            // Shifts by the left padding and the push offset, and clips to the header's height so
            // its drawing does not spill onto the rows below.
            canvas.translate(getPaddingLeft(), headerOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Hits only the visible band of the header. With a height of 40 and an offset of -15,
            // that means y < 25.
            headerTouched = pinnedHeader != null && ev.getY() < pinnedHeader.getMeasuredHeight() + headerOffset;
            if (headerTouched) {
                // Taking the gesture here keeps the rows under the header from receiving it.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once the touch leaves the header band, events fall back to normal list handling.
        if (headerTouched && pinnedHeader != null && pinnedGroup >= 0 && ev.getY() < pinnedHeader.getMeasuredHeight() + headerOffset) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                int group = pinnedGroup;
                // Collapses on finger up, then realigns the list and rebuilds the header.
                collapseGroup(group);
                onHeaderGroupCollapsed(group);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
