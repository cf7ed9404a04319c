/*
 * Implements ViewBinding with a RelativeLayout rootView field that getRoot returns, keeping the
 * RelativeLayout type for callers.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationHeaderViewXwBinding implements ViewBinding {

    private RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
