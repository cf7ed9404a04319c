/*
 * Implements ViewBinding around a FrameLayout root field, whose value getRoot returns already
 * typed as FrameLayout.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentLeagueEmptyBinding implements ViewBinding {
    
    private FrameLayout root;
    
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
