/*
 * A binding with only a LinearLayout root; getRoot overrides the interface method with a
 * LinearLayout return type, so callers need no cast.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityInformationScheduleCourseListBinding implements ViewBinding {
    private LinearLayout root;

    public ActivityInformationScheduleCourseListBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
