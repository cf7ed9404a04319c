/*
 * Draws a colored strip under every reply row of a RecyclerView, with a taller strip under the row
 * at adapter position 0. The constructor reads the color and both heights from resources once.
 * getItemOffsets reserves that many pixels below each child, and onDrawOver paints the strip into
 * exactly that space, so both must choose the height the same way.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.ViewIds;

public class ReplyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int dividerHeight;
    private int firstDividerHeight;

    public ReplyDividerItemDecoration(Context context) {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, ColorIds.dividerColor)); // 设置分割线颜色
        dividerHeight = context.getResources().getDimensionPixelSize(ViewIds.replyDividerHeight); // 设置分割线高度
        firstDividerHeight = context.getResources().getDimensionPixelSize(ViewIds.replyFirstDividerHeight); // 设置分割线高度
    }

    /**
     * Uses the adapter position, not the child index, so the taller gap follows the first item
     * rather than whichever child is on screen first. A child with no adapter position (-1) gets
     * the normal height.
     */
    private boolean isFirstChild(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        return position == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int offset = isFirstChild(parent, view)? firstDividerHeight : dividerHeight;
        outRect.set(0, 0, 0, offset); // 设置分割线的偏移量
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The strip spans the width inside the list's left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int height = isFirstChild(parent, child)? firstDividerHeight : dividerHeight;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin and adds translationY, so the strip moves
            // with a child that is being animated instead of staying where it was laid out.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + height;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
