package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding over a RelativeLayout root only; getRoot returns that field, so callers
 * get a RelativeLayout without casting from View.
 */
public final class CourseSchedeleSelectItemLayoutBinding implements ViewBinding {
    private RelativeLayout root;

    public CourseSchedeleSelectItemLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
