/*
 * Implements ViewBinding by returning the CustomRootLayout held in root as this layout's top-level
 * view.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.CustomRootLayout;

public final class LiveChatLayoutBinding implements ViewBinding {

    private CustomRootLayout root;

    @Override
    public CustomRootLayout getRoot() {
        return root;
    }
}
