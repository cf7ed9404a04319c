/*
 * Holds a LinearLayout as the root of a view binding, and getRoot returns that stored field
 * directly each time.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ListItemRecGameHeaderViewBinding implements ViewBinding {
    private LinearLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return root;
    }
}
