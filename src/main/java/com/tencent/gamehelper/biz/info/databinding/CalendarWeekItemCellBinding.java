/*
 * Carries just a LinearLayout root for ViewBinding; getRoot returns it directly, with no lookup,
 * cast or check on the way.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CalendarWeekItemCellBinding implements ViewBinding {
    private LinearLayout root;

    public CalendarWeekItemCellBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
