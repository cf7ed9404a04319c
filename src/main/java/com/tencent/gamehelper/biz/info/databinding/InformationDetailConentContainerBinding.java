/*
 * Implements ViewBinding with a RelativeLayout root stored in rootView, which getRoot returns with
 * its RelativeLayout type kept.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationDetailConentContainerBinding implements ViewBinding {

    private RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
