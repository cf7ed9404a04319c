package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A binding with only a RelativeLayout root field, exposed through getRoot with a RelativeLayout
 * return type instead of View.
 */
public final class CourseTimeSelectListCalendarBinding implements ViewBinding {
    private RelativeLayout root;

    public CourseTimeSelectListCalendarBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
