/*
 * Implements ViewBinding around a FrameLayout root field, which getRoot returns narrowed to
 * FrameLayout instead of plain View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationColumnFrameBinding implements ViewBinding {

    private FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
