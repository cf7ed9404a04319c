/*
 * Gives ViewBinding callers its LinearLayout root field via getRoot; this binding keeps no other
 * views.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveroomGiftSampleBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
