/*
 * Implements ViewBinding with a SkinLinearLayout root; getRoot returns the rootView field typed as
 * SkinLinearLayout, so callers need no cast.
 */
package com.tencent.gamehelper.biz.info.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.skin.SkinLinearLayout;

public final class ItemHeroBinding implements ViewBinding {

    private SkinLinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public SkinLinearLayout getRoot() {
        return this.rootView;
    }
}
