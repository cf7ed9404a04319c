/*
 * Wraps a RelativeLayout as the root of a view binding, which getRoot returns directly without any
 * checks or lookup.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LeagueCompeteItemBinding implements ViewBinding {
    private RelativeLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return root;
    }
}
