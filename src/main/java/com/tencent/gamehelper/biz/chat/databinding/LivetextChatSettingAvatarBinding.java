/*
 * Serves a LinearLayout root field to ViewBinding callers through getRoot; this binding holds no
 * child view references.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LivetextChatSettingAvatarBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
