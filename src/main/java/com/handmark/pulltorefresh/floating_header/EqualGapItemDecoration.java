/*
 * Gives the items of a staggered grid equal gaps around them, while full-span items get no gap.
 */
package com.handmark.pulltorefresh.floating_header;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 *用于RecyclerView：使Grid的item，上下左右间距都一样
 */
public class EqualGapItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int gapSize;

    public EqualGapItemDecoration(int spanCount, int gapSize) {
        this.spanCount = spanCount;
        this.gapSize = gapSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast needs StaggeredGridLayoutManager layout params; any other layout manager makes
        // this throw ClassCastException.
        if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            outRect.set(0, 0, 0, 0);
        } else {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = params.getSpanIndex();
            int position = params.getViewLayoutPosition();
            int itemCount = parent.getAdapter().getItemCount();
            boolean firstColumn = spanIndex == 0;
            boolean lastColumn = spanIndex == spanCount - 1;
            boolean firstRow = spanIndex < spanCount;
            boolean lastRow = position >= itemCount - spanCount;

            // With spanCount 3 and gapSize 10, column 0 gets left 10 and right 5, column 1 gets 5
            // and 5, and column 2 gets 5 and 10. Neighbouring halves add up to the full 10 between
            // columns. The bottom offset is 0 except in the last row: with 10 items, positions 7
            // to 9 get 10.
            int defaultSize = gapSize / 2;
            outRect.set(firstColumn ? gapSize : defaultSize, firstRow ? gapSize : defaultSize,
                    lastColumn ? gapSize : defaultSize, lastRow ? gapSize : 0);
        }
    }
}
