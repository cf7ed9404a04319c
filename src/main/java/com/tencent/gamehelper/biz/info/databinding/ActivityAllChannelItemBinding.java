/*
 * ViewBinding whose getRoot returns the private LinearLayout root field as is; the class declares
 * no child views and no bind method.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAllChannelItemBinding implements ViewBinding {
    private LinearLayout root;

    public ActivityAllChannelItemBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
