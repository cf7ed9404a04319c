package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.tencent.gamehelper.modulebasecommon.DialogStyles;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

/**
 * A modal progress dialog with an optional tip text, plus static helpers that build and show it in
 * one call; the helpers never cancel on an outside touch.
 */
public class TGTProgressDialog extends Dialog {

    private TextView mTvLoadingTips;

    /**
     * This constructor sets no content view, so mTvLoadingTips stays null and setProgressTips does
     * nothing.
     */
    public TGTProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public TGTProgressDialog(Context context, String loadingTips) {
        super(context, DialogStyles.progressDialogTheme);
        setContentView(LayoutIds.progressDialogLayout);
        mTvLoadingTips = (TextView) findViewById(ViewIds.loadingTipsView);
        // A null tip leaves the layout's own text in place.
        if (loadingTips != null) {
            mTvLoadingTips.setText(loadingTips);
        }
    }

    public static TGTProgressDialog show(Context context, String message) {
        TGTProgressDialog dialog = new TGTProgressDialog(context, message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * The cancel listener runs only when cancelable is true, because otherwise back presses do not
     * cancel the dialog.
     */
    public static TGTProgressDialog show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        TGTProgressDialog dialog = new TGTProgressDialog(context, message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public void setProgressTips(String tips) {
        if (mTvLoadingTips != null) {
            mTvLoadingTips.setText(tips);
        }
    }

}
