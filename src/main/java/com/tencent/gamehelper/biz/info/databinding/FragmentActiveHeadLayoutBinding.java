package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only a LinearLayout root for ViewBinding and returns it from getRoot; the class declares
 * no child view fields.
 */
public final class FragmentActiveHeadLayoutBinding implements ViewBinding {
    private LinearLayout root;

    public FragmentActiveHeadLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
