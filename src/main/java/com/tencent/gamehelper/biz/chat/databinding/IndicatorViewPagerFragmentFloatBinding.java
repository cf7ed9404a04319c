/*
 * Exposes a CoordinatorLayout as the root view of this binding, using the covariant return type
 * allowed by ViewBinding.getRoot.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class IndicatorViewPagerFragmentFloatBinding implements ViewBinding {

    private CoordinatorLayout root;

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
