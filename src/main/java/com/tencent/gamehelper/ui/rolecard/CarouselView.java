/*
 * Drives a rotating ring of equipment buttons. The constructor builds buttons from the image
 * addresses, hands them to a CircularLayoutHelper and adds the helper's view to the container.
 * Rotation requests are posted to a Handler as RotateTask objects; each task changes the helper's
 * angle, then removes and re-adds the freshly laid-out view. rotateBy applies small relative steps
 * for drags, animateRotation animates absolute angles through rotateTo, and snapToNearest aligns
 * the angle to a multiple of one slot.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CarouselView {

    private LinearLayout container;
    Handler handler;
    CircularLayoutHelper layout;
    List buttons = new ArrayList();
    View layoutView = null;
    /**
     * Static, so the latest constructor's n is shared by every instance.
     */
    static int visibleCount = 1;

    public CarouselView(LinearLayout container, Context context, String[] urls, int n) {
        buttons = new EquipButtonFactory(urls).createButtons(context);
        layout = new CircularLayoutHelper(context, container, buttons);
        layoutView = layout.getLayoutView();
        container.addView(layoutView);
        visibleCount = n;

        handler = new Handler();
        this.container = container;
        // Posts a zero-step rotation so the items are laid out again once the posted task runs.
        rotateBy(0);
    }


    /**
     * Animates from the current angle to the current angle plus the given angle over 500 ms,
     * applying each frame's value through rotateTo; onEnd, when given, runs from both the end and
     * cancel callbacks.
     */
    public void animateRotation(float angle, final Runnable onEnd) {
        ValueAnimator va;
        float startAngle=(float)layout.getAngle();
        va = ValueAnimator.ofFloat(startAngle, startAngle + angle);
        va.setDuration(500);
        va.start();
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                rotateTo(f);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {}
            public void onAnimationRepeat(Animator animation) {}
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) { onEnd.run();}
            }
            public void onAnimationCancel(Animator animation) {
                if (onEnd != null) { onEnd.run(); }
            }
        });

    }

    public void rotateBy(float angle) {
        // Relative steps are divided by 5 and capped at 3 in the positive direction only, e.g. 10
        // becomes 2 and 40 becomes 3, while -40 stays -8.
        angle = Math.min(3, angle / 5);
        RotateTask  task = new RotateTask(angle, false);
        handler.post(task);
    }

    public void snapToNearest() {
        // Aligns to the nearest multiple of the slot angle. An angle of 370 leaves a remainder of
        // about 10, which is under half a slot, so the carousel animates by -10; a remainder of 20
        // would animate by about +5.7.
        float angle = -1;
        float fc=(float) layout.getAngle();
        // 每个子项占据的角度（360/14）
        final float clampAngle = 25.714285F;
        fc%=clampAngle;

        if (fc > clampAngle - fc) {
            angle = clampAngle - fc;          
        }
        else {
            angle = -fc;      
        }

        animateRotation(angle,null);
    }

    /**
     * Absolute: the helper stores angle + 360, which layoutItems reduces again.
     */
    public void rotateTo(float angle) {
        RotateTask  task = new RotateTask(angle, true);
        handler.post(task);
    }


    class RotateTask implements Runnable {

        private float angle;
        private boolean immediate = false;

        public RotateTask(float angle, boolean immediate) {
            this.angle = angle;
            this.immediate = immediate;
        }

        @Override
        public void run() {
            if (immediate) {
                layout.setAngle(angle);
            } else {
                layout.rotateBy(angle);
            }

            container.removeView(layoutView);
            layoutView = layout.getLayoutView();
            container.addView(layoutView);
        }

    }
}
