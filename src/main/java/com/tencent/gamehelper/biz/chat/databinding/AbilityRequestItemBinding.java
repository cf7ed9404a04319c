/*
 * Exposes a RelativeLayout as this binding's root by returning the rootView field from getRoot.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class AbilityRequestItemBinding implements ViewBinding {
    private RelativeLayout rootView;

     @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
