/*
 * Exposes a FrameLayout as the root view of this binding through the ViewBinding interface.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemToolFunctionBinding implements ViewBinding {

    private FrameLayout root;

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
