/*
 * Base for the player's overlay controls, tying an auto-hide timer to slide animations run through
 * the main-thread handler. visible flips only when an animation completes, and animating blocks
 * toggles mid-animation. Subclasses supply the two animations and attach animatorListener, which
 * flips the flag and re-arms the timer.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.PlayControl;

/**
 * 播放器布局基类
 */
public abstract class UIBaseLayout extends RelativeLayout {
    protected final int animDuration = 150;
    protected boolean visible = true;
    protected boolean animating = false;
    protected Handler handler;

    /**
     * Cancels any pending timeout and re-arms it only while visible is true, so at most one
     * timeout is ever queued.
     */
    protected void scheduleAutoHide(int delay) {
        handler.removeCallbacks(hideRunnable);
        if (visible) {
            handler.postDelayed(hideRunnable, delay);
        }
    }

    protected abstract void showControls();
    protected abstract void hideControls();
    protected void onAutoHideTimeout() {
        toggleControls();
    }

    public boolean canAutoHide() {
        return true;
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again when it fires, because visible may have flipped since the timeout was
            // posted.
            if (visible) {
                onAutoHideTimeout();
            }
        }
    };

    public abstract void release2();

    public UIBaseLayout(Context context) {
        super(context);
        // handler must be set before scheduleAutoHide; the first timeout fires after 4000 ms.
        handler = MainThreadHandler.getHandler();
        scheduleAutoHide(4000);
    }

    protected PlayControl controlListener;
    public void setControlListener(PlayControl controller) {
        controlListener = controller;
    }

    protected Animator.AnimatorListener animatorListener = new Animator.AnimatorListener(){

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            visible = !visible;
            animating = false;
            // After each completed animation the timeout re-arms for 8000 ms, but only if visible
            // is now true.
            scheduleAutoHide(8000);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled animation leaves visible unflipped and schedules no new timeout.
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public void toggleControls() {
        if (animating) {
            return;
        }
        // visible true runs showControls, otherwise hideControls; what each animation moves is up
        // to the subclass.
        if (visible) {
            showControls();
        } else {
            hideControls();
        }
    }

    //绑定直播相关参数
    public abstract void bindConfig(ConfigVideo config);
    //刷新信息
    public abstract void refreshInfo();
}
