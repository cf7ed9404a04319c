/*
 * Stores a RelativeLayout root for a view binding; getRoot returns the private field directly each
 * time, performing no lookup or checks.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class SchedulePlayerTeamHeaderLayoutBinding implements ViewBinding {
    private RelativeLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return root;
    }
}
