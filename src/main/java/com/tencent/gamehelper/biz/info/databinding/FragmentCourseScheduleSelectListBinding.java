package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Keeps a RelativeLayout root as its only state and exposes it through getRoot, narrowing the
 * interface's View return type.
 */
public final class FragmentCourseScheduleSelectListBinding implements ViewBinding {
    private RelativeLayout root;

    public FragmentCourseScheduleSelectListBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
