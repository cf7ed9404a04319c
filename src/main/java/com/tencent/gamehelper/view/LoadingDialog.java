/*
 * Modal loading dialog with an optional tip line; the static show builds, displays and returns one
 * so the caller can dismiss it later.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.modulebasecommon.DialogStyles;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

/**
 * Common loading dialog.
 */
public class LoadingDialog extends Dialog {
    private TextView mTvLoadingTips;

    public LoadingDialog(Context context) {
        super(context, DialogStyles.loadingDialogStyle);
        setContentView(LayoutIds.dialogLoading);
        initViews();
    }

    public LoadingDialog(Context context, String tips) {
        super(context, DialogStyles.loadingDialogStyle);
        setContentView(LayoutIds.dialogLoading);
        initViews();
        // Null tips keep the layout's own text.
        if (tips != null) {
            mTvLoadingTips.setText(tips);
        }
    }

    /**
     * Uses the caller's view instead of the standard layout and skips initViews, so the tips view
     * is never looked up and setTips needs one of the other constructors.
     */
    public LoadingDialog(Context context, View contentView) {
        super(context, DialogStyles.loadingDialogStyle);
        setContentView(contentView);
    }

    private void initViews() {
        mTvLoadingTips = (TextView) findViewById(ViewIds.loadingTips);
    }

    public static LoadingDialog show(Context context, String tips) {
        LoadingDialog loadingDialog = new LoadingDialog(context, tips);
        loadingDialog.show();
        return loadingDialog;
    }

    public void setTips(String tips) {
        if (tips != null) {
            mTvLoadingTips.setText(tips);
        }
    }
}
