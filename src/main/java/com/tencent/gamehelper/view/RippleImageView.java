/*
 * Builds a centred pulse graphic from image views stacked inside a RelativeLayout: one
 * half-transparent centre image and three ripple images that use the same drawable, all centred on
 * one point. Construction creates each view together with a ready AnimationSet. Each set's
 * listener shows its view when the animation starts and hides it when it ends, so the ripples stay
 * invisible between runs. The Handler starts ripple 1 or ripple 2 when it receives message code 1
 * or 2, which lets those rings begin at different times.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.libwidgets.WidgetsDrawableIds;

public class RippleImageView extends RelativeLayout {
    private AnimationSet centerAnimation;
    /**
     * Base time unit in milliseconds: the expand animation runs for three units (1800 ms) and the
     * shrink animation for five (3000 ms).
     */
    private int animationDuration = 600;
    private ImageView centerView;
    /**
     * All three entries use the same drawable, so only the array length matters: it sets how many
     * ripple views and animations are built.
     */
    private static final int[] rippleIds = {
            WidgetsDrawableIds.rippleCircle,
            WidgetsDrawableIds.rippleCircle,
            WidgetsDrawableIds.rippleCircle
    };
    private static final int rippleCount = rippleIds.length;
    private AnimationSet[] rippleAnimations = new AnimationSet[rippleCount];
    private ImageView[] rippleViews = new ImageView[rippleCount];
    /**
     * Dispatches on msg.what: 1 starts ripple 1, 2 starts ripple 2, and any other code is ignored.
     * It is created with the view, so it is bound to the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rippleViews[1].startAnimation(rippleAnimations[1]);
                    break;
                case 2:
                    rippleViews[2].startAnimation(rippleAnimations[2]);
                    break;
            }
        }
    };
    private float rippleWidthDp = 20;
    private float rippleHeightDp = 20;

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RippleImageView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 20 dp at density 1.33 gives
     * 26.6 + 0.5 = 27.1, so 27 px.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns a set that grows the view to twenty times its size while fading it from opaque to
     * 0.1 alpha, both over 1800 ms with one shared decelerating curve. Pivot type 1 with 0.5 on
     * both axes puts the pivot at the view's own centre, so the ring grows evenly outward.
     */
    private AnimationSet createExpandAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        //缩放动画
        Animation scaleAnimation = new ScaleAnimation(1.0f, 20.0f, 1.0f, 20.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(animationDuration * 3);

        //渐变动画
        Animation transparent = new AlphaAnimation(1, 0.1f);
        transparent.setDuration(animationDuration * 3);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(transparent);
        animationSet.setInterpolator(new DecelerateInterpolator());

        final View temp = view;
        // The listener sits on the alpha child and drives visibility, so the ring appears only
        // while the animation runs and is hidden again afterwards.
        transparent.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                temp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                temp.setVisibility(View.INVISIBLE);
            }
        });

        return animationSet;
    }

    /**
     * Works like the expand set, but the view grows from 5% to full size and fades only to half
     * alpha, over 3000 ms.
     */
    private AnimationSet createShrinkAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        //缩放动画
        Animation scaleAnimation = new ScaleAnimation(0.05f, 1.0f, 0.05f, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(animationDuration * 5);

        //渐变动画
        Animation transparent = new AlphaAnimation(1, 0.5f);
        transparent.setDuration(animationDuration * 5);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(transparent);
        animationSet.setInterpolator(new DecelerateInterpolator());

        final View temp = view;
        transparent.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                temp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                temp.setVisibility(View.INVISIBLE);
            }
        });

        return animationSet;
    }

    private void initViews(Context context) {
        // The centre image gets 10 px more than the ripples on each axis, so at rest it is
        // slightly larger than them. -1 is the RelativeLayout value for a true rule.
        LayoutParams params = new LayoutParams(dpToPx(context, rippleWidthDp) + 10, dpToPx(context, rippleHeightDp) + 10);
        params.addRule(CENTER_IN_PARENT, -1);
        centerView = new ImageView(context);
        centerView.setImageResource(WidgetsDrawableIds.rippleCenter);
        addView(centerView, params);
        centerView.setAlpha(0.5f);
        // The centre animation is only prepared here; this method does not start it.
        centerAnimation = createShrinkAnimation(centerView);

        LayoutParams params1 = new LayoutParams(dpToPx(getContext(), rippleWidthDp), dpToPx(getContext(), rippleHeightDp));
        // One params object is shared by every ripple view, so they all have the same size and
        // centre and stack exactly on top of one another.
        params1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // Ripples are added after the centre image, so they draw above it. Each one starts
        // invisible until its animation shows it.
        for (int i = 0; i < rippleCount; i++) {
            ImageView rippleView = new ImageView(getContext());
            rippleView.setImageResource(rippleIds[i]);
            rippleViews[i] = rippleView;
            rippleAnimations[i] = createExpandAnimation(rippleViews[i]);
            addView(rippleView, params1);
            rippleView.setVisibility(View.INVISIBLE);
        }

    }
}
