/*
 * Cancel-button handler for the same dialog: it dismisses the dialog and runs the stored action
 * only when one was given, so downloadWithConfirm can pass null.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.view.View;

import com.tencent.gamehelper.dialog.CustomDialogFragment;

class NegativeClickListener implements View.OnClickListener {
    final CustomDialogFragment fragment;
    final Runnable runnable;

    NegativeClickListener(CustomDialogFragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismiss();
        if (this.runnable != null) {
            this.runnable.run();
        }
    }
}
