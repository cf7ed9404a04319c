package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A RelativeLayout-rooted ViewBinding with no child view fields; getRoot hands back the private
 * root field with its concrete type.
 */
public final class CourseNormalItemLayoutBinding implements ViewBinding {
    private RelativeLayout root;

    public CourseNormalItemLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
