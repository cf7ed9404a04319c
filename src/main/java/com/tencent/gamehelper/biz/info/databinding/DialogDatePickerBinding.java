package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding whose getRoot returns a private LinearLayout root; the class has no fields for
 * children and no factory methods.
 */
public final class DialogDatePickerBinding implements ViewBinding {
    private LinearLayout root;

    public DialogDatePickerBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
