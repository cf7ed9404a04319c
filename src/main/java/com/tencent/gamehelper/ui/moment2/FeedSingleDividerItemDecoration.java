/*
 * Draws a thin line above items of view types 10 to 13 and -1, and a taller band above items of
 * type 8. getItemOffsets reserves that gap at the top of each matching item. onDrawOver paints a
 * rectangle of the same height into that gap, so both methods must use the same type checks and
 * heights. Colors and pixel heights are read from resources once, in the constructor.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.ViewIds;

public class FeedSingleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int lineHeight;
    private int headerHeight;
    private Paint linePaint = new Paint();
    private Paint headerPaint;

    public FeedSingleDividerItemDecoration(Context context) {
        linePaint.setColor(ContextCompat.getColor(context, ColorIds.dividerLineColor));
        headerPaint = new Paint();
        headerPaint.setColor(ContextCompat.getColor(context, ColorIds.dividerHeaderColor));

        lineHeight = context.getResources().getDimensionPixelSize(ViewIds.dividerLineHeight);
        headerHeight = context.getResources().getDimensionPixelSize(ViewIds.dividerHeaderHeight);
    }

    private boolean isPlainItemType(int itemType) {
        return 10 == itemType || 11 == itemType || 12 == itemType || -1 == itemType || 13 == itemType;
    }

    private boolean isHeaderItemType(int type) {
        return type == 8;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items of other types leave outRect as it was passed in, so no gap is added and nothing
        // is drawn above them.
        int childPosition = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(childPosition);
        if (isPlainItemType(type)) {
            outRect.set(0, lineHeight, 0, 0);
        } else if (isHeaderItemType(type)) {
            outRect.set(0, headerHeight, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisiableItem = manager.findFirstVisibleItemPosition();
        int lastVisibleItem = manager.findLastVisibleItemPosition();
        // Children are matched to adapter positions by offset from the first visible position; the
        // loop stops at the smaller of childCount and visibleItemCount.
        int visibleItemCount = lastVisibleItem - firstVisiableItem + 1;

        for (int i = 0; i < childCount && i < visibleItemCount; i++) {
            View child = parent.getChildAt(i);
            int type = parent.getAdapter().getItemViewType(firstVisiableItem + i);
            if (isPlainItemType(type)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The band ends at the child's top edge, corrected for its top margin and
                // translation, and extends lineHeight upward into the reserved gap. Example: top
                // 300, margin 0, no translation and lineHeight 2 draw from 298 to 300.
                final int top = child.getTop() - params.topMargin + Math.round(ViewCompat.getTranslationY(child)) - lineHeight;
                final int bottom = top + lineHeight;
                canvas.drawRect(left, top, right, bottom, linePaint);
            } else if (isHeaderItemType(type)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same placement as the line above, using headerHeight so the band fills the
                // larger gap reserved for type 8.
                final int top = child.getTop() - params.topMargin + Math.round(ViewCompat.getTranslationY(child)) - headerHeight;
                final int bottom = top + headerHeight;
                canvas.drawRect(left, top, right, bottom, headerPaint);
            }
        }
    }

}
