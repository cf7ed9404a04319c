package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding whose only state is a RelativeLayout root; getRoot returns it typed as
 * RelativeLayout, narrowing the interface's View return type.
 */
public final class CommonAvatarUserNameViewBinding implements ViewBinding {
    private RelativeLayout root;

    public CommonAvatarUserNameViewBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
