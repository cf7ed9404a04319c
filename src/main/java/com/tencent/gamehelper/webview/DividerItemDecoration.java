/*
 * Draws a drawable as a separator between RecyclerView items. The constructor fixes the
 * orientation and loads the drawable once. getItemOffsets then reserves space after each item
 * equal to the drawable's intrinsic size, and onDraw paints the drawable next to every attached
 * child. Both methods use the same orientation test, so the reserved gap and the painted line
 * always agree on direction.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// RecyclerView 的分割线
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Loaded once in the constructor and reused for every child. Its intrinsic height or width
     * sets both the reserved gap and the painted thickness.
     */
    private Drawable divider;
    private int orientation = RecyclerView.VERTICAL;

    /**
     * @param orientation 1 在每项下方画水平线，2 在每项右侧画竖直线
     * @param resDrawable 分割线的图片资源id
     */
    public DividerItemDecoration(Context context, int orientation, int resDrawable) {
        // Only RecyclerView.VERTICAL and the literal 2 are handled below. Any other value,
        // including RecyclerView.HORIZONTAL, reserves no space and draws nothing.
        this.orientation = orientation;
        divider = context.getResources().getDrawable(resDrawable);
    }

    // 获取分隔线尺寸
    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            // Space is added only below the item. For example, a drawable 2px high pushes the next
            // item down by 2px.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else if (orientation == 2) {
            // Space is added only to the right of the item, as wide as the drawable.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    // 绘制分隔线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent);
        } else if (orientation == 2) {
            drawVertical(c, parent);
        }
    }

    // 绘制竖直线
    private void drawVertical(Canvas c, RecyclerView parent) {
        // The vertical line spans the parent's height inside its top and bottom padding, and this
        // span is the same for every child.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // Only children currently attached are visited, so items off screen get no line.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line starts at the child's right edge plus its right margin, and it is as wide
            // as the drawable.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            // 直接画到childView的右侧
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    // 绘制水平线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The horizontal line spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The line starts below the child's bottom margin, and it is as tall as the drawable.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // 画到childView的下方
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
