/*
 * Stores a FrameLayout as the view binding root; getRoot hands back the private field unchanged
 * every time it is called.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class NewLeagueHeaderBinding implements ViewBinding {
    private FrameLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return root;
    }
}
