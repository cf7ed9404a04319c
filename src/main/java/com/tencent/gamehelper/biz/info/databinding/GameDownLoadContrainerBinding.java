package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class GameDownLoadContrainerBinding implements ViewBinding {
    
    private FrameLayout root;
    
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
