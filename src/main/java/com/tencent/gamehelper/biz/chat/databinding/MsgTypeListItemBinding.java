/*
 * Returns its RelativeLayout root field through getRoot as a ViewBinding, with no child view
 * fields alongside.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class MsgTypeListItemBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
