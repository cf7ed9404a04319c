/*
 * Lets a vertical layout of exactly two children, a header and a content view, scroll itself
 * between 0 and scrollRange, so the header slides up until only headerOffset pixels of it remain
 * and the content stays pinned below. onLayout computes the range, and onMeasure sizes the content
 * so it fills the view when the header is collapsed. onInterceptTouchEvent takes vertical drags
 * and onTouchEvent turns them into scrollBy calls. When the header is collapsed, both onTouchEvent
 * and dispatchTouchEvent hand the gesture to the children by sending a synthetic down through the
 * view tree. Flings run on the OverScroller through computeScroll, and every position passes
 * through scrollTo, which clamps it and updates atMaxScroll, the flag the touch logic reads.
 */
package com.tencent.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;

public class StickyLayout2 extends LinearLayout {

    private static final String TAG = StickyLayout2.class.getSimpleName();

    private OverScroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * Set in onFinishInflate from the two children, so measuring and layout depend on inflation
     * having finished first.
     */
    private View header;
    private View content;

    /**
     * Pixels of the header that stay visible when fully scrolled, read from the styled attribute;
     * without attributes it keeps its default of 0. The content's measured height is also reduced
     * by the same amount.
     */
    private int headerOffset;
    /**
     * Largest scrollY, recomputed on each layout; it is 0 before the first layout, so every scroll
     * clamps to 0 until then.
     */
    private int scrollRange;
    private float downY;
    private float lastTouchY;
    private float downX;
    private int activePointerId;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private int overflingDistance;

    private boolean overScrolled;
    /**
     * Recomputed by scrollTo on every call; the touch methods read it to choose between moving
     * this layout and giving the gesture to the children.
     */
    private boolean atMaxScroll = false;
    private boolean dragging;
    private boolean horizontalDrag;
    /**
     * True while this layout is scrolling with the finger; while it is set, dispatchTouchEvent
     * skips its forwarding logic.
     */
    private boolean isMoving = false;
    /**
     * Limits dispatchTouchEvent to one synthetic down per gesture.
     */
    private boolean downForwarded = false;
    /**
     * Set after onTouchEvent hands the gesture to the children, and blocks a second handoff until
     * a new drag starts here.
     */
    private boolean flingPending = false;
    private boolean forwardEnabled = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the synthetic down for 200 ms after a handoff; an up that arrives in that window is
     * intercepted.
     */
    private MotionEvent pendingEvent;

    private boolean touchEnabled = true;

    @SuppressLint("Recycle")
    public StickyLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);

        scroller = new OverScroller(getContext());
        velocityTracker = VelocityTracker.obtain();

        ViewConfiguration configuration = ViewConfiguration.get(getContext());

        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        overflingDistance = configuration.getScaledOverflingDistance();

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ModuleStyleables.stickyLayoutAttrs);
            headerOffset = (int) typedArray.getDimension(ModuleStyleables.headerOffsetAttr, 0);
            typedArray.recycle();
        }
    }


    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }



    private boolean canChildScroll() {
        return true;
    }

    private boolean isScrolledToTop() {
        return getScrollY() == 0;
    }

    /**
     * The upper bound is twice scrollRange, but each step goes through scrollTo, which clamps it;
     * e.g. scrollRange 300 lets the scroller aim at 600 while the view stops at 300.
     */
    public void fling(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, scrollRange * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());

            // scrollTo has already clamped, so the values read here differ from the scroller's
            // only when the clamp cut the position off; e.g. currY 350 with scrollRange 300 leaves
            // y at 300 and passes a delta of 50 to overScrollBy.
            int x = getScrollX();
            int y = getScrollY();
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();

            if (x != newX || y != newY) {
                final int rangeY = scrollRange;

                overScrollBy(newX - x, newY - y, x, y, 0, rangeY, 0,
                        overflingDistance, false);
                onScrollChanged(getScrollX(), getScrollY(), x, y);
            }

            if (!awakenScrollBars()) {
                // Keep on drawing until the animation has finished.
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Forwarding runs only while this layout is not dragging itself. lastTouchY is set on down
        // only, so dy is measured from the down point.
        if (touchEnabled && forwardEnabled && !isMoving) {
            float y = ev.getY();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = y;
                    downForwarded = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = y - lastTouchY;
                    if (Math.abs(dy) > touchSlop) {
                        // On a downward pull while collapsed, a synthetic down is sent back
                        // through this method first, so the view tree restarts the gesture at the
                        // current position.
                        if (atMaxScroll && canChildScroll() && dy > 0) {
                            if (!downForwarded) {
                                MotionEvent newEvent = MotionEvent.obtain(ev);
                                newEvent.setAction(MotionEvent.ACTION_DOWN);
                                newEvent.setSource(10000);
                                dispatchTouchEvent(newEvent);
                                newEvent.recycle();
                                // Set after the recursive call, because that call sees ACTION_DOWN
                                // and resets the flag to false.
                                downForwarded = true;
                            }
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and content are fixed by their position, and any other child count fails
        // inflation.
        if (getChildCount() != 2) {
            throw new RuntimeException("StickyLayout must have 2 child view!");
        }
        header = getChildAt(0);
        content = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) return super.onInterceptTouchEvent(ev);
        int action = ev.getActionMasked();
        float moveY = ev.getY();
        float moveX = ev.getX();

        ensureVelocityTracker();
        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                horizontalDrag = false;
                dragging = false;
                downY = moveY;
                downX = moveX;
                activePointerId = ev.getPointerId(0);

                ensureVelocityTracker();
                velocityTracker.addMovement(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                float dy = moveY - downY;
                // A horizontal drag needs twice the slop (e.g. slop 8 means more than 16 px
                // sideways). It is marked only before a vertical drag has been recognised, so a
                // recognised vertical drag is not dropped later.
                if (Math.abs(moveX - downX) > touchSlop * 2) {
                    if (!dragging) {
                        horizontalDrag = true;
                    }
                }
                if (Math.abs(dy) > touchSlop) {
                    if (!horizontalDrag) {//水平滚动时，不拦截
                        dragging = true;
                    }
                    // When the header is not collapsed, the first three clauses together accept
                    // any vertical drag, because dy is non-zero once past the slop. When
                    // collapsed, only a downward drag (dy > 0) is taken, which leaves upward drags
                    // to the children.
                    if ((!atMaxScroll && !isScrolledToTop() /* drag */
                            || (!atMaxScroll && isScrolledToTop() && (dy > 0 && canChildScroll())) /* drag */
                            || (!atMaxScroll && dy < 0) /* drag*/
                            || (atMaxScroll && canChildScroll() && dy > 0) /* recycleview scroll*/
                    ) && dragging) {
                        isMoving = true;
                        flingPending = false;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final float velocityY = velocityTracker.getYVelocity();
                // Within 200 ms of a handoff the up is intercepted, so the children receive a
                // cancel in its place.
                if (pendingEvent != null) {
                    pendingEvent.recycle();
                    pendingEvent = null;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // E.g. a 400 px header with headerOffset 100 gives scrollRange 300, leaving 100 px of
        // header on screen when collapsed.
        scrollRange = header.getHeight() - headerOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The content gets the full height minus headerOffset, so at max scroll the header's
        // remaining strip plus the content fill the view exactly; e.g. a 1000 px height with
        // offset 100 gives content 900.
        int heightSpec = MeasureSpec.makeMeasureSpec(height - headerOffset, MeasureSpec.EXACTLY);
        content.measure(widthSpec, heightSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) return super.onTouchEvent(ev);
        ensureVelocityTracker();

        // A copy is fed to the velocity tracker after the switch and recycled at the end.
        MotionEvent vtev = MotionEvent.obtain(ev);

        float moveY = vtev.getY();

        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                downY = moveY;
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                float dy = moveY - downY;
                if (!isMoving && Math.abs(dy) > touchSlop) {
                    if (Math.abs(dy) > touchSlop) {
                        isMoving = true;
                        flingPending = false;
                    }
                }
                if (isMoving) {
                    // downY is reset on each move, so dy is the step since the last event. A
                    // finger moving down (dy > 0) lowers scrollY and reveals the header, and
                    // scrollBy reaches the clamping scrollTo.
                    scrollBy(0, -(int) dy);
                    downY = moveY;
                    // When collapsed and the finger moves up, the gesture goes to the children
                    // with a synthetic down. isMoving is cleared first so that dispatchTouchEvent
                    // runs its down branch.
                    if (atMaxScroll && dy < 0 && forwardEnabled && !flingPending) {
                        isMoving = false;
                        MotionEvent newEvent = MotionEvent.obtain(ev);
                        newEvent.setAction(MotionEvent.ACTION_DOWN);
                        newEvent.setSource(10000);
                        if (pendingEvent != null) {
                            pendingEvent.recycle();
                        }
                        pendingEvent = newEvent;
                        dispatchTouchEvent(newEvent);
                        flingPending = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pendingEvent != null) {
                                    pendingEvent.recycle();
                                }
                                pendingEvent = null;
                            }
                        }, 200);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isMoving = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                overScrolled = false;
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                // Velocity is in px per second, capped at maxFlingVelocity. It is negated for
                // fling because a downward finger (positive velocity) should lower scrollY; e.g.
                // +2000 becomes fling(-2000).
                final int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);

                if (Math.abs(initialVelocity) > minFlingVelocity) {
                    fling(-initialVelocity);
                }

                activePointerId = -1;
                isMoving = false;

                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }

        vtev.recycle();
        // Every event is consumed, so this layout stays the target for the rest of the gesture.
        return true;
    }


    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // overScrolled marks the first positive overscroll step; ACTION_UP in onTouchEvent resets
        // it.
        if (!overScrolled) {
            if (deltaY > 0) {
                scroller.getCurrVelocity();
                overScrolled = true;
            }
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent
        );
    }

    //检测scroller是否回到最大值scrollRange
    @Override
    public void scrollTo(int x, int y) {
        Log.d(TAG, "scrollTo x:" + x + ";y:" + y + ", max:" + scrollRange);
        // Clamps to the range 0 to scrollRange for both drags and flings, and skips the framework
        // call when the position would not change.
        if (y < 0) {
            y = 0;
        }
        if (y > scrollRange) {
            y = scrollRange;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        atMaxScroll = (getScrollY() == scrollRange);
    }
}
