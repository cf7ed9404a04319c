/*
 * Keeps a FrameLayout as the view binding root, and getRoot returns the stored field exactly as it
 * is held.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LeagueCompeteVideoItemBinding implements ViewBinding {
    private FrameLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return root;
    }
}
