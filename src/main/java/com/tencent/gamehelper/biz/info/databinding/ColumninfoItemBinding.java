package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A LinearLayout-rooted ViewBinding with no child fields; getRoot simply returns the private root
 * field with its concrete type.
 */
public final class ColumninfoItemBinding implements ViewBinding {
    private LinearLayout root;

    public ColumninfoItemBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
