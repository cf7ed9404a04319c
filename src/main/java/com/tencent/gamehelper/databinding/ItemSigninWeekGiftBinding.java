/*
 * Gives view-binding access to an item layout; getRoot returns the stored LinearLayout field
 * unchanged.
 */
package com.tencent.gamehelper.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemSigninWeekGiftBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
