/*
 * Keeps a FrameLayout root for a view binding, and getRoot returns the private field directly with
 * no checks.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LeagueJobPatternBinding implements ViewBinding {
    private FrameLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return root;
    }
}
