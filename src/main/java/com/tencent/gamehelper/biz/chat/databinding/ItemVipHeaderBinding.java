/*
 * Implements ViewBinding with a single TextView as the whole layout's root view.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ItemVipHeaderBinding implements ViewBinding {

    private TextView root;

    @Override
    public TextView getRoot() {
        return root;
    }
}
