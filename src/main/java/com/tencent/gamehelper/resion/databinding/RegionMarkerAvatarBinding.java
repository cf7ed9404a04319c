/*
 * Implements ViewBinding by returning its rootView field, a RelativeLayout, as the root of the
 * bound layout.
 */
package com.tencent.gamehelper.resion.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class RegionMarkerAvatarBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
