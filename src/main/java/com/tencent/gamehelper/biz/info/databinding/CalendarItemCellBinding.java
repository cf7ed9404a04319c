/*
 * ViewBinding holding a FrameLayout root with no child references; getRoot returns that field
 * typed as FrameLayout rather than View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CalendarItemCellBinding implements ViewBinding {
    private FrameLayout root;

    public CalendarItemCellBinding() {
        super();
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
