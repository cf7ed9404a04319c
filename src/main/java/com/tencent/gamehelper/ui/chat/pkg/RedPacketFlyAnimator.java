/*
 * Plays one burst of packet images over a RelativeLayout. playFlyAnimation adds one ImageView per
 * PkgFlyItem, sized and placed by the item, and moves it by the item's offsets. The X and Y
 * translations all run together, and every added view is removed when the set ends or is
 * cancelled. flyViews belongs to one instance, so each burst needs a new animator.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RedPacketFlyAnimator {
    private Context context;
    private RelativeLayout container;
    /**
     * Holds every view this instance added. The listener removes them all at once, so an image
     * stays in place until the whole set is done.
     */
    private List flyViews = new ArrayList();
    private LinearInterpolator interpolator;
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
           // Removal happens on both end and cancel, so the container never keeps the images.
           for (View view : (List<View>) flyViews) {
                container.removeView(view);
            }
            Logger2.debug("ababab", "" + container.getChildCount());
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            for (View view: (List<View>) flyViews) {
                container.removeView(view);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    public RedPacketFlyAnimator(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        interpolator = new LinearInterpolator();

    }

    public void playFlyAnimation(List items) {
        List animators = new ArrayList();
        for (Object o : items) {
            PkgFlyItem item = (PkgFlyItem) o;
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(ResourceIdsPrimary.redPacketImage);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(item.width, item.height);
            layoutParams.leftMargin = item.startX;
            container.addView(imageView, layoutParams);
            flyViews.add(imageView);
            // Each image starts at its layout position and ends offsetX and offsetY away. X and Y
            // share the same duration and a linear timing, so the image moves in a straight line.
            Animator translationXAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0, item.offsetX);
            Animator translationYAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0, item.screenHeight);
            translationXAnimator.setDuration((long) item.duration);
            translationYAnimator.setDuration((long) item.duration);
            animators.addAll(Arrays.asList(translationXAnimator, translationYAnimator));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(animatorListener);
        // Setting the interpolator on the set applies it to every child animator.
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }
}
