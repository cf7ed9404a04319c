package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class InfoAuthorDescBinding implements ViewBinding {
    
    private View root;
    
    @Override
    public View getRoot() {
        return root;
    }
}
