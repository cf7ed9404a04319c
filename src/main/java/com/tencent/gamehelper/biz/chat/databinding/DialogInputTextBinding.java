package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.CustomRootLayout;

public final class DialogInputTextBinding implements ViewBinding {
    private CustomRootLayout rootView;

    @Override
    public CustomRootLayout getRoot() {
        return rootView;
    }
}
