/*
 * Implements ViewBinding with a FrameLayout root and no child view fields; getRoot, the
 * interface's only method, returns that stored root.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAllChannelInfoBinding implements ViewBinding {
    private FrameLayout root;

    public ActivityAllChannelInfoBinding() {
        super();
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
