/*
 * Holds a RelativeLayout as the view binding root; getRoot returns the stored field unchanged,
 * with no lookup or checks.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LeagueTeamHeaderItemExBinding implements ViewBinding {
    private RelativeLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return root;
    }
}
