package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding over a LinearLayout root with no child references; getRoot returns the private field
 * with its concrete LinearLayout type.
 */
public final class FragmentInformationListBinding implements ViewBinding {
    private LinearLayout root;

    public FragmentInformationListBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
