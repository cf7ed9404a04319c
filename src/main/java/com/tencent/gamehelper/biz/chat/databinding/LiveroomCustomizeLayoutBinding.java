/*
 * Exposes a LinearLayout as the root view of this binding through the ViewBinding interface.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveroomCustomizeLayoutBinding implements ViewBinding {

    private LinearLayout root;

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
