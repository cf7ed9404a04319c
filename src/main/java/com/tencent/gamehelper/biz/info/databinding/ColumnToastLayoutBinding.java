package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Stores a FrameLayout root and returns it from getRoot, the one method ViewBinding requires; no
 * child views are declared.
 */
public final class ColumnToastLayoutBinding implements ViewBinding {
    private FrameLayout root;

    public ColumnToastLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
