package com.tencent.gamehelper.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 权限使用说明弹窗：系统权限请求迟迟未有结果时在页面上说明权限用途，请求有结果后由调用方关闭。
 */
public class PermissionDialogFragment extends DialogFragment {

    private CharSequence confirmText;
    private CharSequence message;

    /** The heading line, e.g. "相机权限使用说明". */
    public PermissionDialogFragment setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public PermissionDialogFragment setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(confirmText)
                .setMessage(message)
                .create();
    }

    /**
     * The caller dismisses on every permission result, also when the dialog was never shown, so
     * only a shown dialog is dismissed.
     */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }
}
