/*
 * Shows a looping loading animation: a body and two arms bob up and down while the arms swing out
 * and back. All five animators share one AnimatorSet. The set is started when the dialog is
 * created and cancelled when it is dismissed.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;

public class PkgLoadingDialog extends Dialog {
    /**
     * Bob distance in dp, converted to pixels in onCreate.
     */
    private final int movePosition = 7;
    /**
     * Swing angle in degrees: the left arm turns to -40 and the right arm to +40.
     */
    private final int rotateAngle = 40;
    /**
     * Milliseconds for one direction. With REVERSE repeat, a full down-and-back cycle takes 200
     * ms.
     */
    private final int duration = 100;
    private AnimatorSet mAnimatorSet;

    public PkgLoadingDialog(Context context) {
        super(context, ResourceIdsTertiary.styleLoading);
        setContentView(ResourceIdsLarge.layoutLoading);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mAnimatorSet != null) {
            // The animators repeat forever, so they must be cancelled here or they keep running
            // after the dialog closes.
            mAnimatorSet.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView body = (ImageView) findViewById(ChatResourceIds.loadingBody);
        ImageView armL = (ImageView) findViewById(ChatResourceIds.loadingArmLeft);
        ImageView armR = (ImageView) findViewById(ChatResourceIds.loadingArmRight);
        // Measured from the left arm only, and used as the pivot size for both arms.
        int width = armL.getDrawable().getIntrinsicWidth();
        int height = armL.getDrawable().getIntrinsicHeight();
        int position = DensityUtils.dpToPx(getContext(), movePosition);
        // The body's bottom padding equals the bob distance, for example 7 dp becoming 21 px at a
        // density of 3.
        body.setPadding(0, 0, 0, position);
        mAnimatorSet = new AnimatorSet();
        ValueAnimator bodyY = ObjectAnimator.ofFloat(body, "translationY", 0, position);
        bodyY.setRepeatCount(ValueAnimator.INFINITE);
        bodyY.setRepeatMode(ValueAnimator.REVERSE);
        ValueAnimator armLY = ObjectAnimator.ofFloat(armL, "translationY", 0, position);
        armLY.setRepeatCount(ValueAnimator.INFINITE);
        armLY.setRepeatMode(ValueAnimator.REVERSE);
        // The left arm pivots at its right edge, 80% of the way down. The right arm only has its
        // pivot Y set.
        ViewHelper.setPivotX(armL, width);
        ViewHelper.setPivotY(armL, height * 0.8f);
        ValueAnimator armLRotation = ObjectAnimator.ofFloat(armL, "rotation", 0, -rotateAngle);
        armLRotation.setRepeatCount(ValueAnimator.INFINITE);
        armLRotation.setRepeatMode(ValueAnimator.REVERSE);
        ValueAnimator armRY = ObjectAnimator.ofFloat(armR, "translationY", 0, position);
        armRY.setRepeatCount(ValueAnimator.INFINITE);
        armRY.setRepeatMode(ValueAnimator.REVERSE);
        ViewHelper.setPivotY(armR, height * 0.8f);
        ValueAnimator armRRotation = ObjectAnimator.ofFloat(armR, "rotation", 0, rotateAngle);
        armRRotation.setRepeatCount(ValueAnimator.INFINITE);
        armRRotation.setRepeatMode(ValueAnimator.REVERSE);
        // All five animators run together with the same duration, so the body and arms move in
        // step.
        mAnimatorSet.playTogether(bodyY, armLY, armRY,
                armLRotation, armRRotation);
        mAnimatorSet.setDuration(duration).start();
    }
}
