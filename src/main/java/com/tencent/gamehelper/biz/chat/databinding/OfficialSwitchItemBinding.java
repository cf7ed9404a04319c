/*
 * Hands a RelativeLayout root field to ViewBinding callers through getRoot; no child views are
 * stored here.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class OfficialSwitchItemBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
