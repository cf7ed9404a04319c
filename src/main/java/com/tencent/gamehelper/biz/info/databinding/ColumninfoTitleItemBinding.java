package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only a private LinearLayout root and exposes it via getRoot; there are no child view
 * fields or factory methods.
 */
public final class ColumninfoTitleItemBinding implements ViewBinding {
    private LinearLayout root;

    public ColumninfoTitleItemBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
