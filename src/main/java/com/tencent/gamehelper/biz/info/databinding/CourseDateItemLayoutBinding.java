package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Keeps a LinearLayout root for ViewBinding and returns it unchanged from getRoot; the class binds
 * no children and has no factories.
 */
public final class CourseDateItemLayoutBinding implements ViewBinding {
    private LinearLayout root;

    public CourseDateItemLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
