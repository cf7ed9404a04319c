package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class EquipmentShareEquipPicItemBinding implements ViewBinding {
    private FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
