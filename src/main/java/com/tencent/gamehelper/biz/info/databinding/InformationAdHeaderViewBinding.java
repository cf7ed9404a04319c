/*
 * Implements ViewBinding with a FrameLayout root held in rootView, which getRoot returns typed as
 * FrameLayout rather than View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationAdHeaderViewBinding implements ViewBinding {

    private FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
