/*
 * Returns its LinearLayout root field via getRoot as a ViewBinding; this binding holds no other
 * view references.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class NewcommFriendsFilterItemBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
