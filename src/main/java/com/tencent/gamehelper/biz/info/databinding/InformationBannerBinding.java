/*
 * Implements ViewBinding with an ExposureLayout root; getRoot returns the rootView field typed as
 * ExposureLayout, so callers need no cast.
 */
package com.tencent.gamehelper.biz.info.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;

public final class InformationBannerBinding implements ViewBinding {

    private ExposureLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public ExposureLayout getRoot() {
        return this.rootView;
    }
}
