package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding with a FrameLayout root and nothing else; getRoot returns that root typed
 * as FrameLayout rather than View.
 */
public final class FooterContrainerBinding implements ViewBinding {
    private FrameLayout root;

    public FooterContrainerBinding() {
        super();
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
