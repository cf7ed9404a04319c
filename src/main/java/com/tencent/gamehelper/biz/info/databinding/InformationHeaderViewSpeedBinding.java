/*
 * Implements ViewBinding around a FrameLayout root; getRoot returns the rootView field, narrowed
 * to FrameLayout through a covariant override.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationHeaderViewSpeedBinding implements ViewBinding {

    private FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
