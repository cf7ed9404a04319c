/*
 * Implements ViewBinding with a RelativeLayout root; getRoot returns the rootView field, typed as
 * RelativeLayout through a covariant override.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationHeaderViewBinding implements ViewBinding {

    private RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
