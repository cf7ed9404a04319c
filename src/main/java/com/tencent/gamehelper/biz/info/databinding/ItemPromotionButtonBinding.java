/*
 * Holds an ExposureLayout as the root of a view binding, returning that same field from getRoot
 * with no lookup or checks.
 */
package com.tencent.gamehelper.biz.info.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;

public final class ItemPromotionButtonBinding implements ViewBinding {
    private ExposureLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public ExposureLayout getRoot() {
        return root;
    }
}
