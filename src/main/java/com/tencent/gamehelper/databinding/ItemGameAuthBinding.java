/*
 * Gives view-binding access to one item layout; getRoot returns the stored ConstraintLayout field
 * as is.
 */
package com.tencent.gamehelper.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemGameAuthBinding implements ViewBinding {
    private ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
