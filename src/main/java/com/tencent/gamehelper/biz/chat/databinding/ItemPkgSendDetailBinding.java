/*
 * Exposes a RelativeLayout as the root view of this binding through the ViewBinding interface.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemPkgSendDetailBinding implements ViewBinding {

    private RelativeLayout root;

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
