/*
 * Hands a LinearLayout root field to ViewBinding callers through getRoot; no child views are
 * stored in this class.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class NewcommonContactFreindCategoryListItemBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
