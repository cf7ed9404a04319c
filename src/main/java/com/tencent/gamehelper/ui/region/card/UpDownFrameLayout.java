/*
 * Hosts a region card that moves between three states kept in state: bottom (0, height 0), middle
 * (1, half its recorded height) and top (2, full height). The height arrives once as a message-bus
 * event, a player-click event moves the card from bottom to middle, and vertical swipes in middle
 * move it down to bottom or up to top. Each move sets the layout height and animates translationY
 * between half the height and 0, while animating and dragging block new swipes until the animation
 * ends or the finger lifts. Reaching top posts REGION_CARD_STATUS when a bus holder is set.
 */
package com.tencent.gamehelper.ui.region.card;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgBusHolder;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgReceiver;

public class UpDownFrameLayout extends FrameLayout implements MsgReceiver {

    private Context context;
    private MsgBusHolder listener;

    /**
     * Full card height recorded by showWithHeight; zero means none received yet, and every
     * animation offset derives from it.
     */
    private int viewHeight;

    private float touchDownX; //for drag
    private float touchDownY;

    /**
     * Platform minimum travel in pixels before a move counts as a swipe.
     */
    private float touchSlop;

    /**
     * Set when a swipe starts an animation and cleared on ACTION_UP or ACTION_CANCEL, so one gesture triggers
     * at most one animation.
     */
    private boolean dragging; //是否在拖拽中
    private boolean animating; //是否在动画中

    private final int ANIM_DURATION = 300;

    /*当前的状态*/
    private int state = 0;/*0:底部
                            1:中间
                            2:顶部
                          */

    public UpDownFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UpDownFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpDownFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams l = getLayoutParams();
        l.height = height;
        // Setting the params again makes the parent lay the card out at the new height.
        setLayoutParams(l);
    }

    /* 只在第一次收到高度时记录view的高度，
     * 并把布局高度置为0后显示*/
    private void showWithHeight(int height) {
        // Only the first non-zero height is kept and later values are ignored; a zero height
        // leaves viewHeight at 0, so a later event can still set it.
        if(viewHeight != 0) {
            return;
        }

        viewHeight = height;
        ViewGroup.LayoutParams l = getLayoutParams();
        // The card becomes visible but collapsed at height 0, which is the bottom state the
        // animations start from.
        l.height = 0;

        setLayoutParams(l);
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEvent(MsgId id, Object data) {
        switch (id) {
            /* 点击玩家后，从底部动画到中间*/
            case REGION_PLAYER_CLICKED: {
                // Only bottom is checked here; animateBottomToMiddle checks the state again when
                // the posted runnable runs on the main thread.
                if (state == 0)
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            animateBottomToMiddle();
                        }
                    });
                break;
            }

            case REGION_CARD_HEIGHT: {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The payload must be a boxed Float, or the cast throws ClassCastException
                        // on the main thread; the fraction is cut off, so 640.7 records 640.
                        float height = (float) data;
                        showWithHeight((int)height);
                    }
                });
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The down point is the origin every later move in this gesture is measured from.
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // While an animation runs or a swipe has already fired, moves are only passed on
                // to the children.
                if (animating || dragging) {
                    break;
                }

                float moveX = event.getX();
                float moveY = event.getY();

                float deltaX = Math.abs(moveX - touchDownX);
                float deltaY = Math.abs(moveY - touchDownY);

                // A move counts as a swipe only when mostly vertical and past the slop. With slop
                // 16, down at (100, 300) and a move to (105, 260) give deltaX 5 and deltaY 40
                // upward, so in middle the card goes to top. Downward swipes in top do nothing,
                // and no swipe acts in bottom.
                if (deltaY > deltaX && deltaY > touchSlop && moveY > touchDownY && state == 2) {
                    //顶部状态下不处理下拉
                } else if (deltaY > deltaX && deltaY > touchSlop && moveY > touchDownY && state == 1) {
                    dragging = true;
                    animateMiddleToBottom(); //半透到1/2可见
                } else if (deltaY > deltaX && deltaY > touchSlop && moveY < touchDownY && state == 1) {
                    dragging = true;
                    animateMiddleToTop(); //半透到全可见
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // After a swipe the lift is consumed and not passed to children, so the gesture
                // can't also register as a tap on the card's content.
                if (dragging == true) {
                    dragging = false;
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /* 1/2可见到全可见*/
    public void animateBottomToMiddle() {
        if (state != 0) {
            TLog.i("UpDownFrameLayout", "not in bottom");
            return;
        }

        TLog.i("UpDownFrameLayout", "animFromBottomToMiddle, mViewHeight:" + viewHeight);

        // Blocks swipe handling until onAnimationEnd resets it.
        animating = true;
        /* 先把高度置为一半*/
        setHeight(viewHeight / 2);
        /* 再把ParentFrameLayout里的位置还原*/
        ViewHelper.setTranslationY(UpDownFrameLayout.this, viewHeight / 2.0f);
        /* 再执行bottom到middle的动画*/
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(UpDownFrameLayout.this,
                "translationY", viewHeight / 2.0f, 0);
        // With viewHeight 800 the card is set 400 tall, shifted down by 400 and slid back to 0
        // over 300 ms.
        objectAnimator.setDuration(ANIM_DURATION);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only once the slide ends does the card count as middle, so swipes and events
                // during the slide still see bottom.
                state = 1;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /* 从全可见到1/2可见*/
    public void animateMiddleToBottom() {
        // Only leaves middle; calls in any other state, including during the bottom-to-middle
        // slide, are ignored.
        if (state != 1) {
            return;
        }

        animating = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(UpDownFrameLayout.this,
                "translationY", 0, viewHeight / 2.0f);
        // Slides down by half the height first; the height is only zeroed once the slide ends.
        objectAnimator.setDuration(ANIM_DURATION);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                /* 还原*/
                ViewGroup.LayoutParams l = UpDownFrameLayout.this.getLayoutParams();
                l.height = 0;
                UpDownFrameLayout.this.setLayoutParams(l);
                // Leaves the card collapsed and already offset by half its height, the starting
                // offset of the next bottom-to-middle move.
                ViewHelper.setTranslationY(UpDownFrameLayout.this, viewHeight / 2);

                state = 0;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /* 从中间到top*/
    public void animateMiddleToTop() {
        // Reached only from middle by an upward swipe, and this class has no move back down from
        // top.
        if (state != 1) {
            return;
        }

        animating = true;
        /* 先把高度置为全高*/
        setHeight(viewHeight);
        /* 再把ParentFrameLayout里的位置还原*/
        ViewHelper.setTranslationY(UpDownFrameLayout.this, viewHeight / 2.0f);
        /* 再执行middle到top的动画*/
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(UpDownFrameLayout.this,
                "translationY", viewHeight / 2.0f, 0);
        // With viewHeight 800 the card is set 800 tall, shifted down 400 and slid to 0, so it
        // reaches full height while rising.
        objectAnimator.setDuration(ANIM_DURATION);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // In state 2, later downward swipes do nothing.
                state = 2;
                animating = false;
                // Tells other bus receivers the card is fully open; skipped when no holder is set.
                if (listener != null) {
                    listener.post(MsgId.REGION_CARD_STATUS, true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }
}
