package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class InfoBigRecommedLayoutBinding implements ViewBinding {
    
    private View root;
    
    @Override
    public View getRoot() {
        return root;
    }
}
