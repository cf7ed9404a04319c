package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding around a single LinearLayout root, returned from getRoot as LinearLayout
 * so callers skip a cast.
 */
public final class ColumninfoLayoutBinding implements ViewBinding {
    private LinearLayout root;

    public ColumninfoLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
