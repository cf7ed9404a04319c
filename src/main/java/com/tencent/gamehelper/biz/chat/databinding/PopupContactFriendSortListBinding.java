/*
 * Exposes a LinearLayout root field via getRoot as a ViewBinding; no child view fields are kept
 * alongside it.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class PopupContactFriendSortListBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
