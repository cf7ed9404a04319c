/*
 * Satisfies ViewBinding with a RelativeLayout root; getRoot returns the stored field with its
 * concrete type, avoiding casts.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentScheduleDetalPlayerListBinding implements ViewBinding {
    
    private RelativeLayout root;
    
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
