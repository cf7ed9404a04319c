package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a private RelativeLayout root and returns it from getRoot, the sole ViewBinding method; it
 * declares no child views.
 */
public final class CourseSelectItemHeaderLayoutBinding implements ViewBinding {
    private RelativeLayout root;

    public CourseSelectItemHeaderLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
