/*
 * Implements ViewBinding with a RelativeLayout root field; getRoot returns it under its concrete
 * type, not View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentSubinformationBinding implements ViewBinding {
    
    private RelativeLayout root;
    
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
