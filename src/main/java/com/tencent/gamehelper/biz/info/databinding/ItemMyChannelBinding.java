/*
 * Keeps a RelativeLayout as the root of a view binding, and getRoot returns that field without any
 * lookup.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemMyChannelBinding implements ViewBinding {
    private RelativeLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return root;
    }
}
