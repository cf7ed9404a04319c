/*
 * Wraps a FrameLayout as the root of a view binding, and getRoot hands back that private field
 * directly each call.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LeagueTeamHeaderItemSingleBinding implements ViewBinding {
    private FrameLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return root;
    }
}
