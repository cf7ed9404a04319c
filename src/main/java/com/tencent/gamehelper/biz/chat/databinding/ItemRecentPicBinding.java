/*
 * Implements ViewBinding by returning the FrameLayout held in root as the layout's top view.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemRecentPicBinding implements ViewBinding {

    private FrameLayout root;

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
