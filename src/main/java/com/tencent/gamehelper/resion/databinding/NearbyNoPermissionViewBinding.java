/*
 * Implements ViewBinding by returning its rootView field, a LinearLayout, as the root of the bound
 * layout.
 */
package com.tencent.gamehelper.resion.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class NearbyNoPermissionViewBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
