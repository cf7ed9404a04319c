/*
 * Implements ViewBinding over a LinearLayout root; its only behaviour is getRoot returning the
 * rootView field as stored.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationAdBottomBinding implements ViewBinding {

    private LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
