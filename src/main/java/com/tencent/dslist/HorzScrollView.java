/*
 * Horizontal RecyclerView that shows items from a classic ListAdapter by wrapping it in
 * RVAdapterWrapper, and puts a fixed gap after every item except the last. The gap comes from a
 * styled attribute when inflated from XML, or from setItemSpacing later. Changing the gap forces a
 * rebind so the decoration measures again. The click listener is stored, so it outlives adapter
 * replacement and is passed to each new wrapper.
 */
package com.tencent.dslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.dslistframework.DsStyleables;

import java.util.Objects;

public class HorzScrollView extends RecyclerView {
    public HorzScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public HorzScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorzScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private RVAdapterWrapper adapterWrapper;
    private AdapterView.OnItemClickListener itemClickListener;

    private void init(Context context, AttributeSet attrs) {
        // With no attributes, the styled spacing is not read, but the layout manager and spacing
        // decoration are still added.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, DsStyleables.STYLEABLE_FAB);
            itemSpacing = a.getDimensionPixelSize(DsStyleables.STYLEABLE_ITEM_SPACING, 0);
            a.recycle();
        }

        // Runs after itemSpacing is read; the spacing defaults to 0 px when the attribute is
        // absent.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(spacingDecoration);
    }

    public void setListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            return;
        }

        // A null adapter is ignored and the current one stays; otherwise a new wrapper is made
        // each time.
        adapterWrapper = new RVAdapterWrapper(adapter);
        if (itemClickListener != null) {
            adapterWrapper.setOnItemClickListener(itemClickListener);
        }
        setAdapter(adapterWrapper);
    }

    public void setSpacing(int value) {
        setItemSpacing(value);
    }

    private int itemSpacing;

    public void setItemSpacing(int px) {
        itemSpacing = px;

        // With no children laid out there is nothing to re-space; the new value is used at the
        // next layout.
        if (getChildCount() <= 0) {
            return;
        }

        if (adapterWrapper == null) {
            return;
        }

        // notifyDataSetChanged triggers a new layout, which asks the decoration for offsets again
        // with the new spacing.
        adapterWrapper.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        if (adapterWrapper != null) {
            adapterWrapper.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * A field initializer, so it is already set when init runs from the constructor: Java runs
     * field initializers after super() and before the rest of the constructor body.
     */
    private RecyclerView.ItemDecoration spacingDecoration = new ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // Example: with 4 items, positions 0 to 2 get itemSpacing on the right and position 3
            // gets none, so there is no trailing gap. A missing layout manager makes
            // requireNonNull throw.
            int itemCount = Objects.requireNonNull(parent.getLayoutManager()).getItemCount();
            Log.w("HorzScrollView", "getItemOffsets position:" + itemPosition + ", itemCount:" + itemCount);
            // 对最后一个 item 进行处理
            if (itemPosition == itemCount - 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, itemSpacing, 0);
            }
        }
    };


}
