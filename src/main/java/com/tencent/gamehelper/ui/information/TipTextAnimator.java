/*
 * Shows a short message in a TextView for a moment. It makes the view visible, plays a show
 * animation, then chains a delayed hide animation, and finally hides the view.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tencent.gamehelper.modulebasecommon.AnimIds;

public class TipTextAnimator {
    public void showTipText(Context context, TextView textView, String message) {
        // With a null context or a null view the call does nothing.
        if (context != null && textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
            final Animation showAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), AnimIds.tip_show);
            showAnim.setDuration(500);
            final Animation hideAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), AnimIds.tip_hide);
            hideAnim.setDuration(500);
            // The start offset holds the text for 1.5 s after the 0.5 s show, then the hide runs
            // for 0.5 s, about 2.5 s in total.
            hideAnim.setStartOffset(1500);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 8 is GONE, so the view takes no space once hidden.
                    textView.setVisibility(View.GONE);
                }
            });
            showAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The hide starts only when the show ends, which is what chains the two
                    // animations.
                    textView.startAnimation(hideAnim);
                }
            });
            textView.startAnimation(showAnim);
        }
    }
}
