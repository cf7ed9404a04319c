/*
 * Implements ViewBinding with a RelativeLayout root; getRoot returns that field typed as
 * RelativeLayout rather than plain View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentLeagueMomentBinding implements ViewBinding {
    
    private RelativeLayout root;
    
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
