/*
 * Returns its LinearLayout root field through getRoot as a ViewBinding, with no child views or
 * bind factory present.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class OfficialSwitchItemImgBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
