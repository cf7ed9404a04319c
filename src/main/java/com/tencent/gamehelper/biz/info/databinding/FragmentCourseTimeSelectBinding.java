package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding around one RelativeLayout root; getRoot returns it directly, and the
 * class binds no child views.
 */
public final class FragmentCourseTimeSelectBinding implements ViewBinding {
    private RelativeLayout root;

    public FragmentCourseTimeSelectBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
