/*
 * Implements ViewBinding for a LinearLayout root, which getRoot returns as held in rootView.
 */
package com.tencent.gamehelper.netbar.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemNetbarInfrastructureBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
