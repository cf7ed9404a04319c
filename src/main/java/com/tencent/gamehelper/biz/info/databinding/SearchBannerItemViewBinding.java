/*
 * Wraps a LinearLayout as the root of a view binding, and getRoot returns that stored field
 * without any checks.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class SearchBannerItemViewBinding implements ViewBinding {
    private LinearLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return root;
    }
}
