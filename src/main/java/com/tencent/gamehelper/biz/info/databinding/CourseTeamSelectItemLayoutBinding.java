package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding wrapping one RelativeLayout root; getRoot returns it directly, and the class offers
 * no bind or inflate method.
 */
public final class CourseTeamSelectItemLayoutBinding implements ViewBinding {
    private RelativeLayout root;

    public CourseTeamSelectItemLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
