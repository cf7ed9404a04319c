/*
 * Counts, view types and ids are read straight from the wrapped ListAdapter. Every row starts as
 * an empty FrameLayout made by onCreateViewHolder, which onBindViewHolder fills. The
 * DataSetObserver registered in the constructor turns every ListAdapter change into a full
 * notifyDataSetChanged, so there are no per-item animations. The click listener can be set or
 * replaced at any time, since each tap reads the field then.
 */
package com.tencent.dslist;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a ListAdapter in a RecyclerView: each row holds the ListAdapter's view for its position
 * (reusing the row's previous view as convertView), changes of the ListAdapter's data refresh
 * the rows, and a tap is reported to the OnItemClickListener with the position and item id.
 */
public class RVAdapterWrapper extends RecyclerView.Adapter<RVAdapterWrapper.Holder> {

    /**
     * The frame's only child is the view the ListAdapter returned for the bound position.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final FrameLayout frame;

        Holder(FrameLayout frame) {
            super(frame);
            this.frame = frame;
        }
    }

    private final ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    public RVAdapterWrapper(ListAdapter adapter) {
        this.adapter = adapter;
        // Both callbacks redraw every row, since the ListAdapter reports no changed range.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return adapter.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        // WRAP_CONTENT both ways, so a row takes the size of its child view.
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(frame);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The frame's current child, if any, is offered as convertView so the ListAdapter can
        // rebind it instead of inflating a new one.
        View old = holder.frame.getChildCount() > 0 ? holder.frame.getChildAt(0) : null;
        View view = adapter.getView(position, old, holder.frame);
        // The frame's content is replaced only when a different view comes back. That view is
        // first detached from any other parent, because addView throws for a view that already has
        // one.
        if (view != old) {
            holder.frame.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.frame.addView(view);
        }
        // A fresh listener is set on each bind. It reads the position at tap time, so a row moved
        // after binding reports its current position, and NO_POSITION, for a row being removed, is
        // ignored.
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // The AdapterView argument is null, so listeners must not use it.
                    onItemClickListener.onItemClick(null, v, pos, adapter.getItemId(pos));
                }
            }
        });
    }
}
