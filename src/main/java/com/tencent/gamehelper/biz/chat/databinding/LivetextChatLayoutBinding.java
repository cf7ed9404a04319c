/*
 * Returns a CustomRootLayout as the ViewBinding root, letting callers use that custom type from
 * getRoot without casting.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.CustomRootLayout;

public final class LivetextChatLayoutBinding implements ViewBinding {
    private CustomRootLayout rootView;

    @Override
    public CustomRootLayout getRoot() {
        return rootView;
    }
}
