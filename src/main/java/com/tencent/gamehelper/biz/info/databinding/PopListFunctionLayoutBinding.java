/*
 * Keeps a SkinLinearLayout as the view binding root, returning that same private field from
 * getRoot with no lookup or checks at all.
 */
package com.tencent.gamehelper.biz.info.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.skin.SkinLinearLayout;

public final class PopListFunctionLayoutBinding implements ViewBinding {
    private SkinLinearLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public SkinLinearLayout getRoot() {
        return root;
    }
}
