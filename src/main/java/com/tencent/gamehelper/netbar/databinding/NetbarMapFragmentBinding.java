/*
 * Implements ViewBinding for a ConstraintLayout root, which getRoot returns exactly as it is held
 * in rootView.
 */
package com.tencent.gamehelper.netbar.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class NetbarMapFragmentBinding implements ViewBinding {
    private ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
