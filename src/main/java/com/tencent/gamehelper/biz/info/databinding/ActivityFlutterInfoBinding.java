/*
 * getRoot narrows the interface's View return type to LinearLayout and hands back the private root
 * field; no child views are bound.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityFlutterInfoBinding implements ViewBinding {
    private LinearLayout root;

    public ActivityFlutterInfoBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
