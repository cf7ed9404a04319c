/*
 * Implements ViewBinding by returning the FrameLayout held in root as this layout's top-level
 * view.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveroomChatLayoutHorizontalBinding implements ViewBinding {

    private FrameLayout root;

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
