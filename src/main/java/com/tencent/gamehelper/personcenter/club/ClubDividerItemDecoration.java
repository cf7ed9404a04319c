/*
 * Draws dividers under club feed rows in a RecyclerView. getItemOffsets reserves space below every
 * item except those of the skipped view type. onDraw then paints the divider drawable into that
 * space below FeedItemView children, and the top divider drawable at the bottom of ClubTopView
 * children.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

public class ClubDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable dividerDrawable;

    private Drawable topDividerDrawable;

    /**
     * Items whose adapter view type equals this value get no bottom offset.
     */
    private int viewTypeToSkip = 1;

    public ClubDividerItemDecoration(Context context, int res1, int res2) {
        dividerDrawable = context.getResources().getDrawable(res1);
        topDividerDrawable = context.getResources().getDrawable(res2);

    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        // Dividers span the list width inside its horizontal padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Drawn just below the child's bottom margin and as tall as the drawable's intrinsic
            // height, filling the gap reserved by getItemOffsets.
            if (child instanceof FeedItemView) {
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerDrawable.getIntrinsicHeight();
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            } else if (child instanceof InfoItemView) {
                // 资讯不处理
            } else if (child instanceof ClubTopView) {
                final int top1 = child.getBottom();
                final int bottom1 = top1;
                topDividerDrawable.setBounds(left, top1, right, bottom1);
                topDividerDrawable.draw(c);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        drawDividers(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();

        int type = adapter.getItemViewType(childAdapterPosition);
        // Every other type, including info items that get no divider drawn, still has a bottom gap
        // equal to the divider's intrinsic height.
        if (type == viewTypeToSkip) {
            // 不设偏移
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
        }
    }
}
