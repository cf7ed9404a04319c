/*
 * Implements ViewBinding around a single LinearLayout field, which getRoot returns with its
 * LinearLayout type instead of View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationVideoFrameBinding implements ViewBinding {

    private LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
