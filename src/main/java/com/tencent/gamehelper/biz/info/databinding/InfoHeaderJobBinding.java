package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class InfoHeaderJobBinding implements ViewBinding {
    
    private LinearLayout root;
    
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
