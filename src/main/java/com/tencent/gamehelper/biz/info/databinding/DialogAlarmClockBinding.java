package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Stores a RelativeLayout root for ViewBinding; getRoot returns it as is, and no child view
 * references exist here.
 */
public final class DialogAlarmClockBinding implements ViewBinding {
    private RelativeLayout root;

    public DialogAlarmClockBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
