/*
 * Stores a FrameLayout as the root of a view binding and returns that same field whenever getRoot
 * is called.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LeagueTeamHeaderItemBinding implements ViewBinding {
    private FrameLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return root;
    }
}
