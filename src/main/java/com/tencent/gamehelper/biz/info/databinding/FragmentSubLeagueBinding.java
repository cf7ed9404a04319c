/*
 * Implements ViewBinding with a RelativeLayout root field that getRoot returns under its concrete
 * type, not View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentSubLeagueBinding implements ViewBinding {
    
    private RelativeLayout root;
    
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
