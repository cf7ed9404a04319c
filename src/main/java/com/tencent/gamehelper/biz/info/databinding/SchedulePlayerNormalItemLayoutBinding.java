/*
 * Keeps a RelativeLayout as the binding root and hands it back unchanged from getRoot, doing no
 * lookup or checks on any call.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class SchedulePlayerNormalItemLayoutBinding implements ViewBinding {
    private RelativeLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return root;
    }
}
