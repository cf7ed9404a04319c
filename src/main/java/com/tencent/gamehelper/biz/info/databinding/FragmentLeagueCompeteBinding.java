/*
 * Implements ViewBinding with a FrameLayout root; getRoot narrows the return type to FrameLayout,
 * so callers need no cast.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentLeagueCompeteBinding implements ViewBinding {
    
    private FrameLayout root;
    
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
