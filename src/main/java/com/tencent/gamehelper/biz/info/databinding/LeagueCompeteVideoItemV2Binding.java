/*
 * Stores a LinearLayout as the root of a view binding; getRoot returns that field directly each
 * time it is called.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LeagueCompeteVideoItemV2Binding implements ViewBinding {
    private LinearLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return root;
    }
}
