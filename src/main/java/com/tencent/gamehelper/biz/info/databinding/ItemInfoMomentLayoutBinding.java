/*
 * Implements ViewBinding with a FrameLayout root; getRoot returns the stored rootView field typed
 * as FrameLayout.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemInfoMomentLayoutBinding implements ViewBinding {

    private FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
