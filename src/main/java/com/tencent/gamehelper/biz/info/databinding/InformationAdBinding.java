/*
 * Implements ViewBinding with one RelativeLayout field, and getRoot hands that field back
 * unchanged as the typed root.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationAdBinding implements ViewBinding {

    private RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
