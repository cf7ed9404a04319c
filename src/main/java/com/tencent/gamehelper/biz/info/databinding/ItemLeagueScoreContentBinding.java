/*
 * Keeps a LinearLayout as the root of a view binding and returns that stored field whenever
 * getRoot is called.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemLeagueScoreContentBinding implements ViewBinding {
    private LinearLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return root;
    }
}
