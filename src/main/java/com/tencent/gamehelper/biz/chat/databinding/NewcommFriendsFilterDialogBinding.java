/*
 * Exposes a LinearLayout root field through getRoot as a ViewBinding, with no child view fields
 * kept alongside.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class NewcommFriendsFilterDialogBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
