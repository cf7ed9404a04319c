/*
 * ScrollView that rests at its bottom-most scroll position: after every layout it scrolls there
 * and records that offset. For downward drags it replaces normal scrolling with damped
 * step-by-step scrolls whose strength depends on how far the view sits from that offset. On
 * release, an animator returns scrollY to the offset, and taps still reach ScrollView.
 */
package com.tencent.gamehelper.ui.toolbox;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 布局后滚动到底部；向下拖动时带阻尼滚动，松手后回弹到底部
 */
public class ToolboxScrollView extends ScrollView {
    private boolean dragging;
    /**
     * Turns a finger movement into a scroll amount: the movement times the linear coefficient plus
     * the quadratic coefficient times the squared position ratio.
     */
    public static class ScrollDamper {
        private float linearCoeff;
        private float quadraticCoeff;
        public ScrollDamper(float a1, float a2) {
            linearCoeff = a1;
            quadraticCoeff = a2;
        }

        private int damp(float a1, float a2) {
            // Example with 0.30 and 0.6: a 10 px move at ratio 1 gives 10 * (0.3 + 0.6) = 9; at
            // ratio 0.5 it gives 10 * 0.45 = 4.5, truncated to 4.
            return (int) (a1 * (linearCoeff + quadraticCoeff * a2 * a2));
        }
    }
    private ScrollDamper damper = new ScrollDamper(0.30f, 0.6f);
    /**
     * Scroll offset reached in onLayout; it is both the snap-back target and the divisor for the
     * damping ratio.
     */
    private int bottomScrollY;
    private int lastY;
    private Point downPoint;
    /**
     * True only for downward moves from the touch-down point that are more vertical than
     * horizontal, so upward drags never start damping.
     */
    private boolean isVerticalDrag(Point p1, Point p2) {
        int dy = p2.y - p1.y;
        return dy > 0 && Math.abs(dy) > Math.abs(p2.x - p1.x);
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    private BaseInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Animates the scrollY property back to bottomScrollY over 300 ms with deceleration.
     */
    private void animateScrollBack() {
        AnimatorSet set = new AnimatorSet();
        set.addListener(animatorListener);
        set.playTogether(ObjectAnimator.ofInt(this, "scrollY", bottomScrollY));
        set.setInterpolator(interpolator);
        set.setDuration(300).start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // ScrollView keeps scrollTo within its scroll range, so reading getScrollY afterwards
        // stores the position actually reached.
        scrollTo(0, getBottom());
        bottomScrollY = getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            downPoint = new Point((int) ev.getX(), (int) ev.getY());
            lastY = downPoint.y;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downPoint = new Point((int) ev.getX(), (int) ev.getY());
                lastY = downPoint.y;
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                Point point = new Point((int) ev.getX(), (int) ev.getY());
                if (isVerticalDrag(downPoint, point)) {
                    if (!dragging) {
                        dragging = true;
                    }
                    int dy = point.y - lastY;
                    // dy is measured from the previous move, not the touch-down point, and is
                    // negated so a downward finger lowers scrollY.
                    int damped = -damper.damp(dy, 1.0f * getScrollY() / bottomScrollY);
                    smoothScrollBy(0, damped);
                    lastY = point.y;
                }
                // Every move is consumed, so ScrollView's own drag scrolling never runs.
                return true;
            case MotionEvent.ACTION_UP:
                Point p = new Point((int) ev.getX(), (int) ev.getY());
                // A release at the exact touch-down point counts as a tap and goes to ScrollView
                // for normal click handling.
                if (downPoint.equals(p)) {
                    return super.onTouchEvent(ev);
                }
                if (dragging) {
                    dragging = false;
                    animateScrollBack();
                } else {
                    // Gestures that never became a downward drag only clear the pressed state and
                    // redraw.
                    setPressed(false);
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public ToolboxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
