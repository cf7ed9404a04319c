/*
 * Holds an InfoUserHeaderGroup as the root view of a view binding, and getRoot returns that stored
 * field directly, with no lookup or checks.
 */
package com.tencent.gamehelper.biz.info.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.commonheader.InfoUserHeaderGroup;

public final class LayoutRecommendUserItemBinding implements ViewBinding {
    private InfoUserHeaderGroup root;

    @Override // androidx.viewbinding.ViewBinding
    public InfoUserHeaderGroup getRoot() {
        return root;
    }
}
