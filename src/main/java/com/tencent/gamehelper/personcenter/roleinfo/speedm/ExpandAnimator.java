/*
 * Animates a view's height between two values and swaps an arrow image to match the new state.
 * Each animateHeight call runs the opposite way from the previous one, starting from the expanded
 * state, and the arrow image and top padding are set only when the animation ends.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.games.GameResIds;

/**
 * 展开、收缩动画
 */
public class ExpandAnimator {

    // 是否已展开
    private boolean expanded = true;

    private View target;

    private ImageView arrow;

    /**
     * Writes each animated value into the target's layout height and requests layout, so the view
     * resizes on every frame.
     */
    private ValueAnimator.AnimatorUpdateListener heightUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (target != null) {
                target.getLayoutParams().height = (int) animation.getAnimatedValue();
                target.requestLayout();
            }
        }
    };

    private Animator.AnimatorListener expandListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (arrow != null) {
                if (expanded) { // 已展开
                    arrow.setImageResource(GameResIds.arrowExpanded);
                    arrow.setPadding(arrow.getPaddingLeft(), 0,
                            arrow.getPaddingRight(), arrow.getPaddingBottom());
                } else { // 已折叠
                    arrow.setImageResource(GameResIds.arrowCollapsed);
                    arrow.setPadding(arrow.getPaddingLeft(), DisplayUtils.dpToPx(arrow.getContext(), 5.0F),
                            arrow.getPaddingRight(), arrow.getPaddingBottom());
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public ExpandAnimator(View target, ImageView arrow) {
        this.target = target;
        this.arrow = arrow;
    }

    /**
     * start is the full height and end the collapsed one; with start 600 and end 120 the first
     * call animates 600 down to 120 and the next 120 back to 600, each over 200 ms.
     */
    public void animateHeight(int start, int end) {
        if (target == null) {
            return;
        }
        ValueAnimator animHeight;
        if (expanded) { // 当前已展开 ---> 折叠
            animHeight = ValueAnimator.ofInt(start, end);
        } else { // 当前已折叠 ---> 展开
            animHeight = ValueAnimator.ofInt(end, start);
        }
        animHeight.setDuration(200);
        animHeight.addUpdateListener(heightUpdateListener);
        animHeight.addListener(expandListener);
        animHeight.start();
        // Flipped right after start rather than on end, so a second tap during a running animation
        // already goes the other way.
        expanded = !expanded;
    }
}
