/*
 * Implements ViewBinding for a FrameLayout root, which getRoot returns as held in rootView.
 */
package com.tencent.gamehelper.netbar.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class NetbarMapItemBinding implements ViewBinding {
    private FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
