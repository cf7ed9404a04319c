/*
 * A card that follows leftward finger drags and, on release, either flies off to the left or snaps
 * back to where the touch began. A touch listener feeds every event to a GestureDetector, whose
 * callbacks record fling velocity and pass gestures on to an OnSlideGestureListener, while the
 * listener's own switch drives the drag. On release, resolveDirection picks the outcome and
 * animateProperty runs the 150 ms move. A completed dismissal is reported to the OnSwipeListener
 * only when that animation ends.
 */
package com.tencent.gamehelper.view.slideablecomponent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

public abstract class SlideableCardView extends RelativeLayout implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;
    protected Context context;
    private OnSwipeListener swipeListener;
    private OnSlideGestureListener gestureListener;
    /**
     * Card x when the current touch went down, used as the snap-back target for a short drag.
     */
    private float startX;
    /**
     * Fling velocity of the current gesture in pixels per second; it is reset to 0 on each
     * ACTION_DOWN, so a release without a fling reads 0.
     */
    private float velocityX;
    private float velocityY;
    private float downY;
    private float downX;
    private int position;
    private boolean hasSwiped;
    /**
     * True for the front card; the container sets it on each relayout, and only that card forwards
     * single taps.
     */
    private boolean isLastCard;

    public SlideableCardView(Context context) {
        super(context);
        this.context = context;
        initGesture();
    }

    public SlideableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initGesture();
    }

    private void initGesture() {
        gestureDetector = new GestureDetector(context, this);
        setOnTouchListener(touchListener);
    }

    /**
     * Animates one float property linearly over 150 ms and, when notifySwipe is set, calls
     * onSwiped with the trigger once the animation ends. An empty property, or from equal to to,
     * returns before any animator exists, so no onSwiped is sent in that case.
     */
    private void animateProperty(final float from, final float to, final String property, final boolean notifySwipe,
        final SlideTrigger trigger) {
        if (TextUtils.isEmpty(property) || from == to) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, property, from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(150);
        final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (notifySwipe && swipeListener != null) {
                    swipeListener.onSwiped(SlideableCardView.this, trigger);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * Acts only on a leftward release: a drag of more than 150 px or a fling faster than 1000 px/s
     * sends the card to minus its width and reports LEFT; otherwise it animates back to startViewX
     * and reports NONE. E.g. startDownX 500 and a raw x of 300 give diffX -200, a dismissal; a raw
     * x of 420 with velocity -400 snaps back. A release at or right of startDownX neither animates
     * nor dismisses.
     */
    private Direction resolveDirection(MotionEvent event, float velocityX, float startDownX, float startViewX) {
        float currentX = event.getRawX();
        float targetX = startViewX;
        float diffX = currentX - startDownX;
        Direction dismissDirection = Direction.NONE;
        if (currentX < startDownX) {
            boolean shouldDismiss = false;
            if (Math.abs(diffX) > 150f || Math.abs(velocityX) > 1000) {
                targetX = -getWidth();
                dismissDirection = Direction.LEFT;
                shouldDismiss = true;
            }
            animateProperty(getX(), targetX, "x", shouldDismiss, SlideTrigger.USER);
        }
        return dismissDirection;
    }

    /**
     * Hook called by the container after the card has left its list and its view; it does nothing
     * here.
     */
    public void onDismissed() {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (gestureListener != null) {
            gestureListener.onDown(e);
        }
        // The return value goes nowhere, since the touch listener calls the detector directly and
        // consumes every event itself.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Stored for the ACTION_UP branch, which reads these after the detector call at the top of
        // onTouch.
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        if (gestureListener != null) {
            gestureListener.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (gestureListener != null) {
            gestureListener.onLongPress(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (gestureListener != null) {
            gestureListener.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (gestureListener != null) {
            gestureListener.onShowPress(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps reach the listener only from the front card, so tapping a card behind it does
        // nothing.
        if (isLastCard && gestureListener != null) {
            gestureListener.onSingleTapUp(e);
        }
        return false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIsLastCard(boolean isLastCard) {
        this.isLastCard = isLastCard;
    }

    public void setGestureListener(OnSlideGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setSwipeListener(final OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public interface OnSlideGestureListener {

        void onSwipe(Direction direction, float diffX, float diffY, float velocityX, float velocityY);

        void onDown(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onLongPress(MotionEvent e);

        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onShowPress(MotionEvent e);

        void onSingleTapUp(MotionEvent e);
    }

    public interface OnSwipeListener {
        void onSwiped(SlideableCardView slideableCardView, SlideTrigger trigger);
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector must see the event before the switch: on ACTION_UP it is the detector
            // that calls onFling, so velocityX is set before resolveDirection reads it.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    velocityX = 0;
                    velocityY = 0;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = getX();
                    hasSwiped = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float diffX = event.getRawX() - downX;
                    float diffY = event.getRawY() - downY;
                    // Only leftward drags move the card; dragging right leaves it in place.
                    if (diffX < 0) {
                        setTranslationX(event.getRawX() - downX);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The outcome and the raw distances are passed on, so the container can read a
                    // vertical swipe when no dismissal happened.
                    Direction dismissDirection = resolveDirection(event, velocityX, downX, startX);

                    if (gestureListener != null) {
                        gestureListener.onSwipe(dismissDirection, event.getRawX() - downX, event.getRawY() - downY,
                            velocityX, velocityY);
                    }
                    break;
            }

            // Consuming every event keeps the MOVE and UP events of the gesture coming to this
            // listener.
            return true;
        }
    };

    /**
     * What started a dismissal; a user release passes USER, and the container uses the trigger to
     * pick start positions for its relayout animation.
     */
    public enum SlideTrigger {
        AUTO, FORCE, USER
    }
}
