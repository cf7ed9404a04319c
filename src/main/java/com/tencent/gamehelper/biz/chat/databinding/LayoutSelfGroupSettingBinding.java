/*
 * Exposes a ScrollView as the root view of this binding through the ViewBinding interface.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class LayoutSelfGroupSettingBinding implements ViewBinding {

    private ScrollView root;

    @Override
    public ScrollView getRoot() {
        return root;
    }
}
