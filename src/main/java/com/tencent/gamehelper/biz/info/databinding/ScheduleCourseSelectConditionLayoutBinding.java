/*
 * Holds a LinearLayout as the root view of a view binding, and getRoot returns that stored field
 * directly, with no lookup or checks.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ScheduleCourseSelectConditionLayoutBinding implements ViewBinding {
    private LinearLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return root;
    }
}
