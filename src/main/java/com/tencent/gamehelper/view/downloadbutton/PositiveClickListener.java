/*
 * Confirm-button handler for the dialog built by DownloadTaskManager.showWifiDialog: it dismisses
 * the dialog first, then runs the stored action, which must not be null.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.view.View;

import com.tencent.gamehelper.dialog.CustomDialogFragment;

class PositiveClickListener implements View.OnClickListener {
    final CustomDialogFragment fragment;
    final Runnable runnable;

    PositiveClickListener(CustomDialogFragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismiss();
        this.runnable.run();
    }
}
