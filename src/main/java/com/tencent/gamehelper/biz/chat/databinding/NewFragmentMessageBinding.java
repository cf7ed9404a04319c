/*
 * Returns its RelativeLayout root field from getRoot as a ViewBinding; no child views or bind
 * factory exist here.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class NewFragmentMessageBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
