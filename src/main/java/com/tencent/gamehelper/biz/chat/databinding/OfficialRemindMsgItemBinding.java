/*
 * Returns its LinearLayout root field via getRoot as a ViewBinding, holding no child view
 * references in this class.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class OfficialRemindMsgItemBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
