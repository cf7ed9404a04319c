package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding with a LinearLayout root as its only state; getRoot returns it with the narrower
 * LinearLayout type instead of View.
 */
public final class CheckVideoDialogBinding implements ViewBinding {
    private LinearLayout root;

    public CheckVideoDialogBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
