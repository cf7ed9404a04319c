/*
 * Shows a full-width, top-anchored confirm dialog for sharing a battle record and reports the
 * user's choice through OnConfirmListener as one boolean. Confirm reports true, cancel reports
 * false, and any other dismissal, such as the back key, reports false through onDismiss. doAction
 * clears the listener after its first call, so each listener hears exactly one answer even though
 * every button tap is followed by the dismiss callback.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.StyleRes;

/**
 * 战绩分享的确认对话框,作为一个单独的dialog的实现
 */
public class SmobaBattleShareConfirmDialog extends Dialog implements DialogInterface.OnDismissListener {

    private OnConfirmListener onConfirmListener = null;

    public SmobaBattleShareConfirmDialog(Activity activity) {
        super(activity, StyleRes.share_confirm_dialog);
        this.setContentView(ResourceIdsH.smoba_battle_share_confirm_dialog);
        initViews();
        // Failures while adding the translucent window flags are swallowed so the dialog is still
        // built.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
        }
    }

    private void doAction(boolean isConfirm) {
        if (null != onConfirmListener) {
            onConfirmListener.onConfirm(isConfirm);
        }
        // Cleared after use so the onDismiss that follows a button tap finds no listener and adds
        // no second, false answer.
        onConfirmListener = null;
    }

    private void initViews() {
        findViewById(IdRes.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAction(false);
                SmobaBattleShareConfirmDialog.this.dismiss();
            }
        });
        findViewById(IdRes.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is sent before dismiss; in the other order onDismiss would report
                // false first and the confirm would be lost.
                doAction(true);
                SmobaBattleShareConfirmDialog.this.dismiss();
            }
        });
        setOnDismissListener(this);

        //设置dialog的位置和全屏宽
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.TOP);
        window.setAttributes(lp);
        // Outside taps don't close it, leaving the two buttons and the back key as the ways out.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        doAction(false);
    }

    /**
     * Replaces any earlier listener; one set after the dialog was answered hears nothing.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm(boolean isConfirm);
    }

}
