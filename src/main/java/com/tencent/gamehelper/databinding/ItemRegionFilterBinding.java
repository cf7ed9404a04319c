/*
 * Gives view-binding access to an item layout; getRoot returns the stored FrameLayout field
 * unchanged.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemRegionFilterBinding implements ViewBinding {
    private FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
