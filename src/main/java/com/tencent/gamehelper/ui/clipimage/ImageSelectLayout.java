/*
 * Shows a bottom popup menu with album, camera and cancel buttons, and closes it by fading this
 * layout out while sliding targetView down, then hiding the layout once the animation ends. Button
 * taps are handed to a ClipImageCallback before the menu closes, and the album and camera taps
 * also report a stats event. The animating and shown flags are shared by touch dispatch, click
 * handling and the animator listener, so touches are ignored while an animation runs.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.statistics.StatsReporter;

public class ImageSelectLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Set true when an animation starts and false when it ends, both by animatorListener; while it
     * is true, dispatchTouchEvent consumes every event.
     */
    private boolean animating;

    private boolean shown;//记录弹出菜单是否处于显示状态

    private ViewGroup targetView;

    public ImageSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //距离顶部多少, 弹出的contentView就会隐藏起来
    private int hiddenTopY;
    private int translationDistance;

    /**
     * Takes the visible on-screen bounds of targetView and subtracts the gap below it (screen
     * height minus visible bottom) from the current hiddenTopY; for example, a screen height of
     * 1920 and a bottom of 1800 give a distance of 120, so hiddenTopY drops by 120.
     */
    private void updateTranslation() {
        Rect rect = new Rect();
        targetView.getGlobalVisibleRect(rect);

        int bottom = rect.bottom;

        int screenHeight = DeviceInfo.getInstance().getScreenSize()[1];

        int distance = screenHeight - bottom;

        this.hiddenTopY = hiddenTopY - distance;
    }


    public void animateOut() {

        // Cleared before the animation starts, so onAnimationEnd sees false and sets the layout to
        // GONE.
        shown = false;
        translationDistance = targetView.getHeight();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(animatorListener);
        Animator animatorY = ObjectAnimator.ofFloat(targetView, "translationY", 0, translationDistance);
        Animator animatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);

        animatorSet.playTogether(
                animatorY,
                animatorAlpha
        );
        // Both animators run together over 180 ms.
        animatorSet.setDuration(180).start();

    }

    private ClipImageCallback clipCallback;

    /**
     * Every path, including taps on the background, ends in animateOut; the album and camera paths
     * call clipCallback first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes.btn_pick_album) {
            //选择照片
            clipCallback.pickFromAlbum();
            animateOut();
            StatsReporter.reportEvent21510();
        } else if(id == IdRes.btn_take_photo) {
            //拍摄照片
            clipCallback.takePhoto();
            animateOut();
            StatsReporter.reportEvent21507();
        } else if(id == IdRes.btn_cancel) {
            //取消
            animateOut();
        } else {
            //点击背景, 取消弹窗
            animateOut();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Consuming the event here blocks repeated taps from starting a second animation mid-way.
        if(animating) {
            return true;
        }

        final int action = event.getActionMasked();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //在显示的最小区域点击取消.
                updateTranslation();
                int y = (int) event.getY();
                // Only ACTION_DOWN is checked; a press above hiddenTopY while shown closes the
                // menu and is consumed, so children never receive it.
                if(y < hiddenTopY && shown) {
                    animateOut();
                    return true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Touches are accepted again only after this point.
            animating = false;
            if(!shown) {
                //移出屏幕后影藏布局
                setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            animating = true;
        }

    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(changedView == this && visibility == VISIBLE) {
            shown = true;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Listeners are attached again on every size change; each id must exist among the
        // children, otherwise calling setOnClickListener on the null result throws.
        findViewById(IdRes.btn_pick_album).setOnClickListener(this);
        findViewById(IdRes.btn_take_photo).setOnClickListener(this);
        findViewById(IdRes.btn_cancel).setOnClickListener(this);

    }
}
