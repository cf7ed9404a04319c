/*
 * Wraps the caller's ListAdapter in a FooterAdapter whose positions run in this order: header
 * cells (one full row per header), the inner items, invisible padding up to a full row when
 * footers exist, then footer cells. A position maps back to an inner position by subtracting the
 * header cells; non-item cells are disabled and report no item. The wrapper forwards the inner
 * adapter's change notices to the grid, and adding or removing a header or footer notifies it
 * again. Each fixed row's first cell hosts the real view inside a FullWidthCell measured at the
 * grid's width, and the row's other cells copy its height.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header rows above its items and footer rows below them. The adapter given to
 * setAdapter is wrapped; each header or footer takes a whole row: its first cell holds the view
 * drawn across the grid's width, the other cells of the row stay empty.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private ListAdapter innerAdapter;
    private FooterAdapter wrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
        // Children are not clipped, so a full-width header, laid out wider than its own cell, can
        // draw across the rest of its row.
        setClipChildren(false);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    /** Adds a header row. */
    public void addHeaderView(View header) {
        // Null and already-added views are ignored. Before setAdapter there is no wrapper to
        // notify, so the header is only stored and appears once the wrapper is built.
        if (header != null && !headers.contains(header)) {
            headers.add(header);
            refresh();
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    /** Adds a footer row. */
    public void addFooterView(View footer) {
        if (footer != null && !footers.contains(footer)) {
            footers.add(footer);
            refresh();
        }
    }

    /** Removes a footer row. */
    public boolean removeFooterView(View footer) {
        boolean removed = footers.remove(footer);
        if (removed) {
            refresh();
        }
        return removed;
    }

    public int getFooterViewCount() {
        return footers.size();
    }

    private void refresh() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // innerAdapter is still the old adapter at this point; unregistering the old wrapper's
        // observer stops its changes from reaching this grid.
        if (wrapper != null) {
            innerAdapter.unregisterDataSetObserver(wrapper.observer);
        }
        innerAdapter = adapter;
        // A null adapter leaves no wrapper, so headers and footers are not shown until an adapter
        // is set.
        wrapper = adapter == null ? null : new FooterAdapter();
        super.setAdapter(wrapper);
    }

    /** The adapter given to setAdapter. */
    public ListAdapter getInnerAdapter() {
        return innerAdapter;
    }

    private int columns() {
        // getNumColumns can be zero or negative before the grid has worked out its columns; 1 is
        // used then, so the row arithmetic never divides by zero.
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    private class FooterAdapter extends BaseAdapter {

        android.database.DataSetObserver observer;

        FooterAdapter() {
            // The observer is kept so setAdapter can unregister it later; each inner change is
            // re-announced as a change of the wrapper.
            innerAdapter.registerDataSetObserver(observer = new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /** Items padded to a full row when footers follow. */
        private int paddedItemCount() {
            int count = innerAdapter.getCount();
            int cols = columns();
            // Rounds the item count up to a multiple of the column count so that footers start on
            // a fresh row: 7 items in 3 columns become 9 cells, two of them padding. With no
            // footers, no padding is added.
            return footers.isEmpty() ? count : (count + cols - 1) / cols * cols;
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        /** The inner adapter's position of a wrapper position, or -1 for header, footer and padding cells. */
        private int itemPosition(int position) {
            // With 1 header, 3 columns and 7 items: position 5 maps to item 2, while position 2
            // (header) and position 10 (padding) map to -1.
            int p = position - headerCells();
            return p >= 0 && p < innerAdapter.getCount() ? p : -1;
        }

        @Override
        public int getCount() {
            // Continuing that example with 1 footer: 3 + 9 + 3 = 15 cells.
            return headerCells() + paddedItemCount() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int p = itemPosition(position);
            return p >= 0 ? innerAdapter.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = itemPosition(position);
            return p >= 0 ? innerAdapter.getItemId(p) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return innerAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int p = itemPosition(position);
            // Header, footer and padding cells use IGNORE_ITEM_VIEW_TYPE, so the grid does not
            // recycle them into item positions.
            return p >= 0 ? innerAdapter.getItemViewType(p) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = itemPosition(position);
            return p >= 0 && innerAdapter.isEnabled(p);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = itemPosition(position);
            if (p >= 0) {
                return innerAdapter.getView(p, convertView, parent);
            }
            View fixed;
            int column;
            // The header index is the row and the remainder is the column: with 2 headers and 3
            // columns, position 4 is header 1, column 1.
            if (position < headerCells()) {
                fixed = headers.get(position / columns());
                column = position % columns();
            } else {
                int afterItems = position - headerCells() - paddedItemCount();
                // A negative value means a padding cell between the last item and the first
                // footer; in the example above, position 10 gives 10 - 3 - 9 = -2.
                if (afterItems < 0) {
                    View empty = new View(parent.getContext());
                    empty.setVisibility(INVISIBLE);
                    return empty;
                }
                fixed = footers.get(afterItems / columns());
                column = afterItems % columns();
            }
            boolean firstCell = column == 0;
            final View footer = fixed;
            FullWidthCell cell = new FullWidthCell(parent.getContext());
            // Only the first cell holds the real view. A view can have only one parent, so it is
            // detached from any earlier cell first. The other cells keep just a reference to it
            // for sizing.
            if (firstCell) {
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                cell.addView(footer);
            } else {
                cell.mirror = footer;
            }
            return cell;
        }
    }

    /** A grid cell whose content is laid out across the whole grid width. */
    private class FullWidthCell extends FrameLayout {
        View mirror;

        FullWidthCell(Context context) {
            super(context);
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // This is the grid's content width. The hosted view is measured to it while the cell
            // reports its own cell width, and the overflow draws unclipped over the row's other
            // cells.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (getChildCount() > 0 && width > 0) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                setMeasuredDimension(cellWidth, getMeasuredHeight());
            } else if (mirror != null) {
                setMeasuredDimension(cellWidth, mirror.getMeasuredHeight());
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The child is placed at the cell's left edge at its full measured width, which is
            // wider than the cell itself.
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }
}
