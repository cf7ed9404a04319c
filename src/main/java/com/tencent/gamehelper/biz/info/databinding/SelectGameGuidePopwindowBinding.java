/*
 * Holds a RelativeLayout as the view binding root and returns that same field whenever getRoot is
 * called by callers.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class SelectGameGuidePopwindowBinding implements ViewBinding {
    private RelativeLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return root;
    }
}
