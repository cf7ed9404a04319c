/*
 * ListView of sections whose adapter marks section-header rows: the header of the section at the
 * top stays pinned above the rows while they scroll, and is pushed up by the next section's
 * header. Row clicks reach the PinnedHeaderListener as group clicks (on a header) or child
 * clicks (section and position in the section).
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List header views shift every position, and the adapter may come wrapped, so positions are
 * converted to the section adapter's own index before use.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * All positions here are indexes into this adapter, not counting the list's header views.
     */
    public interface PinnedHeaderAdapter extends ListAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        int getPositionInSection(int position);

        View getPinnedHeaderView(int section, View convertView, ViewGroup parent);

        int getPinnedHeaderState(int position);
    }

    public interface PinnedHeaderListener {
        void onGroupClick(AdapterView<?> adapterView, View view, int section, long id);

        void onChildClick(AdapterView<?> adapterView, View view, int section, int position, long id);
    }

    /**
     * The outside scroll listener. This view stays the list's real one and forwards every call to
     * it.
     */
    private OnScrollListener userScrollListener;
    private View pinnedHeader;
    private int pinnedSection = -1;
    private float headerOffset;
    /**
     * When false, dispatchDraw skips the header. The next scroll also clears it.
     */
    private boolean pinnedHeaderEnabled = true;

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /**
     * Invalidating redraws at once, so turning the header off hides it, and turning it back on
     * shows the header kept from before without waiting for a scroll.
     */
    public void setPinnedHeaderEnabled(boolean enabled) {
        pinnedHeaderEnabled = enabled;
        invalidate();
    }

    public void setHeaderVisible(boolean visible) {
        setPinnedHeaderEnabled(visible);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    private PinnedHeaderAdapter sectionAdapter() {
        ListAdapter adapter = getAdapter();
        // The list wraps the adapter when header or footer views are added. Unwrapping reaches the
        // section adapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    public void setPinnedHeaderListener(final PinnedHeaderListener listener) {
        // A null listener removes the item click listener entirely. A non-null one replaces any
        // item click listener set earlier.
        if (listener == null) {
            setOnItemClickListener(null);
            return;
        }
        setOnItemClickListener((parent, view, rawPosition, id) -> {
            PinnedHeaderAdapter adapter = sectionAdapter();
            // Removes the list's header views from the count. Taps on header or footer views give
            // a position outside the range and are dropped.
            int position = rawPosition - getHeaderViewsCount();
            if (adapter == null || position < 0 || position >= adapter.getCount()) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            // With sections [header A, a1, a2, header B, b1], position 2 reports section 0 with
            // its in-section position as given by getPositionInSection, and position 3 reports a
            // group click on section 1.
            if (adapter.isSectionHeader(position)) {
                listener.onGroupClick(parent, view, section, id);
            } else {
                listener.onChildClick(parent, view, section, adapter.getPositionInSection(position), id);
            }
        });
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
        // Converts to an adapter index. While list header views are still on screen, the result is
        // negative and nothing is pinned.
        updatePinnedHeader(firstVisibleItem - getHeaderViewsCount(), visibleItemCount);
    }

    private void updatePinnedHeader(int first, int visibleCount) {
        PinnedHeaderAdapter adapter = sectionAdapter();
        // With no usable adapter, a position out of range, no visible rows, or the feature turned
        // off, both the header and its section are cleared.
        if (!pinnedHeaderEnabled || adapter == null || first < 0 || first >= adapter.getCount() || visibleCount == 0) {
            pinnedHeader = null;
            pinnedSection = -1;
            invalidate();
            return;
        }
        int section = adapter.getSectionForPosition(first);
        // A position with no section shows no pinned header.
        if (section < 0) {
            pinnedHeader = null;
            return;
        }
        // The adapter is asked for a view only when the section changes or the view was dropped.
        // Otherwise, scrolling reuses the measured header.
        if (section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = adapter.getPinnedHeaderView(section, pinnedSection == section ? pinnedHeader : null, this);
            pinnedSection = section;
            if (pinnedHeader != null) {
                // Measured at the list's inner width, and at the header's fixed height if its
                // layout params give one, otherwise at its natural height. It is laid out at (0,
                // 0) because it is drawn by hand, not as a child.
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
        // The next section's header pushes the pinned one up as it reaches it.
        int next = first + 1;
        if (pinnedHeader != null && next < adapter.getCount() && adapter.isSectionHeader(next)) {
            // Child 0 holds position first, so child 1 is the next section's header row.
            View nextView = getChildAt(1);
            if (nextView != null && nextView.getTop() < pinnedHeader.getMeasuredHeight()) {
                // With a header 40 px tall and the next header's top at 30, the offset is -10, so
                // the pinned header slides up 10 px.
                headerOffset = nextView.getTop() - pinnedHeader.getMeasuredHeight();
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows so it covers the top ones.
        if (pinnedHeaderEnabled && pinnedHeader != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), headerOffset);
            // Clips to the header's height so its drawing does not spill onto the rows below.
            canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
