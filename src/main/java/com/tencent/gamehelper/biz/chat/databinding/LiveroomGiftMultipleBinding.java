/*
 * Returns its LinearLayout root field through getRoot as a ViewBinding; no child views or bind
 * factory exist here.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveroomGiftMultipleBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
