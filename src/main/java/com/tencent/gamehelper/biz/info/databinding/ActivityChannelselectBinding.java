/*
 * Holds only a FrameLayout root, which getRoot returns to satisfy ViewBinding; the class has no
 * bind or inflate helpers.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityChannelselectBinding implements ViewBinding {
    private FrameLayout root;

    public ActivityChannelselectBinding() {
        super();
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
