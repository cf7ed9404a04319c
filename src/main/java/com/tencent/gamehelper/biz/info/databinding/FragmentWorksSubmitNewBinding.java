/*
 * Satisfies ViewBinding with a RelativeLayout root field; getRoot narrows the return type so
 * callers need no cast.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentWorksSubmitNewBinding implements ViewBinding {
    
    private RelativeLayout root;
    
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
