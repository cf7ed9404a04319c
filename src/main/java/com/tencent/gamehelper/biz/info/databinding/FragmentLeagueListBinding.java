/*
 * Implements ViewBinding with a LinearLayout root; getRoot returns that field typed as
 * LinearLayout rather than plain View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentLeagueListBinding implements ViewBinding {
    
    private LinearLayout root;
    
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
