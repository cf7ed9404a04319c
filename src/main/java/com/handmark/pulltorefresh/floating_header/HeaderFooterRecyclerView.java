/*
 * Wraps the caller's adapter in a WrapperAdapter whose positions are headers, then inner items,
 * then footers. Each header and footer gets its own view type; from that type, onCreateViewHolder
 * finds the view and puts it in a full-span FrameLayout holder. Item types, holder creation and
 * binding go to the inner adapter, with positions shifted by the header count. The wrapper
 * observes the inner adapter, shifts each reported range past the headers, re-posts it and then
 * calls notifyRefreshView. Setting a new adapter releases the old wrapper's observer.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around its adapter's items. The adapter given to
 * setAdapter is wrapped: getAdapter returns the wrapper, whose count includes the headers and
 * footers, which span the full width. Unless a layout manager is set, items are laid out by a
 * one-column StaggeredGridLayoutManager. Each change of the wrapped adapter's data calls
 * notifyRefreshView, which a pull-to-refresh container overrides to end its refresh.
 */
public class HeaderFooterRecyclerView extends RecyclerView {

    /**
     * Header types are TYPE_HEADER_BASE + index and footer types are TYPE_FOOTER_BASE + index, two
     * separate ranges of large negative numbers; inner adapter types pass through unchanged.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private WrapperAdapter wrapper;

    public HeaderFooterRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The superclass constructor may already have set a manager from the XML attributes; only
        // when it has not is the overridable default used.
        if (getLayoutManager() == null) {
            setLayoutManager(createLayoutManager());
        }
    }

    protected LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
    }

    /** Called when the wrapped adapter's data changes. */
    public void notifyRefreshView() {
    }

    /** Adds a header view above the items. */
    public void addHeaderView(View header) {
        if (header != null && !headers.contains(header)) {
            headers.add(header);
            // Any header or footer change is announced as a full data change, since every position
            // after it shifts.
            notifyWrapper();
        }
    }

    public void addFooterView(View footer) {
        if (footer != null && !footers.contains(footer)) {
            footers.add(footer);
            notifyWrapper();
        }
    }

    public boolean removeHeaderView(View header) {
        boolean removed = headers.remove(header);
        if (removed) {
            notifyWrapper();
        }
        return removed;
    }

    public boolean removeFooterView(View footer) {
        boolean removed = footers.remove(footer);
        if (removed) {
            notifyWrapper();
        }
        return removed;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    private void notifyWrapper() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) {
            // Unregisters the old wrapper's observer, so the old inner adapter stops notifying
            // this view once it is replaced.
            wrapper.release();
        }
        wrapper = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(wrapper);
    }

    /** The adapter given to setAdapter. */
    public Adapter getWrappedAdapter() {
        return wrapper == null ? null : wrapper.inner;
    }

    private class WrapperAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                notifyRefreshView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions are shifted past the headers: with 2 headers, an insert at inner
                // position 0 is announced at position 2.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
                notifyRefreshView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                notifyRefreshView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                notifyRefreshView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is announced as a full data change rather than as a shifted move.
                notifyDataSetChanged();
                notifyRefreshView();
            }
        };

        @SuppressWarnings("unchecked")
        WrapperAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        @SuppressWarnings("unchecked")
        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER_BASE + position;
            }
            int itemPosition = position - headers.size();
            if (itemPosition < inner.getItemCount()) {
                return inner.getItemViewType(itemPosition);
            }
            // The footer index is what remains after the items: with 2 headers and 5 items,
            // position 8 gives itemPosition 6, which is footer 1, so the type is TYPE_FOOTER_BASE
            // + 1.
            return TYPE_FOOTER_BASE + itemPosition - inner.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reverses the type encoding; a type outside both ranges goes to the inner adapter.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                return new FixedHolder(headers.get(viewType - TYPE_HEADER_BASE));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
                return new FixedHolder(footers.get(viewType - TYPE_FOOTER_BASE));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A fixed holder can be rebound to another position. If its frame does not already
            // hold this position's view, the frame is emptied and given that view, after detaching
            // it from its previous parent.
            if (holder instanceof FixedHolder) {
                View view = position < headers.size() ? headers.get(position)
                        : footers.get(position - headers.size() - inner.getItemCount());
                ViewGroup frame = (ViewGroup) holder.itemView;
                if (frame.getChildCount() == 0 || frame.getChildAt(0) != view) {
                    frame.removeAllViews();
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    frame.addView(view);
                }
                // The frame is marked full-span again whenever its params are staggered-grid
                // params, so headers and footers cover every column.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
                return;
            }
            // Inner holders are bound at the inner position.
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(wrap(view));
        }

        /**
         * Detaches the view first, because a view can have only one parent, then wraps it in a
         * full-width, content-height frame marked full-span.
         */
        private static View wrap(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout frame = new FrameLayout(view.getContext());
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            frame.setLayoutParams(lp);
            frame.addView(view);
            return frame;
        }
    }
}
