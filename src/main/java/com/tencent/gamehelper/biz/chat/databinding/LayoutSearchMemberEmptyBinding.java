/*
 * Exposes a TextView as the root view of this binding through the ViewBinding interface.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LayoutSearchMemberEmptyBinding implements ViewBinding {

    private TextView root;

    @Override
    public TextView getRoot() {
        return root;
    }
}
