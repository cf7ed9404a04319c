/*
 * Serves a RelativeLayout root field to ViewBinding callers through getRoot; this binding keeps no
 * other views.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class OfficialAccountsItemBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
