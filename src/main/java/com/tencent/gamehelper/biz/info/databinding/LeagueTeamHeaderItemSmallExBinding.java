/*
 * Keeps a RelativeLayout as the binding root and returns that stored field from getRoot without
 * any checks or lookup.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LeagueTeamHeaderItemSmallExBinding implements ViewBinding {
    private RelativeLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return root;
    }
}
