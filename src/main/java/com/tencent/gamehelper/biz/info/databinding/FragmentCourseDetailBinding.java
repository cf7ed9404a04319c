package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding carrying a single LinearLayout root, handed back unchanged by getRoot; no child
 * fields or factories are declared.
 */
public final class FragmentCourseDetailBinding implements ViewBinding {
    private LinearLayout root;

    public FragmentCourseDetailBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
