/*
 * Exposes a LinearLayout as this binding's root by returning the rootView field from getRoot.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityNearbyContactBinding implements ViewBinding {
    private LinearLayout rootView;

     @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
