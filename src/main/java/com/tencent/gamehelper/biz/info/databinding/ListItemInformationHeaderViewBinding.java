/*
 * Stores a FrameLayout root for a view binding; getRoot returns the field exactly as held, doing
 * no lookup at all.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ListItemInformationHeaderViewBinding implements ViewBinding {
    private FrameLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return root;
    }
}
