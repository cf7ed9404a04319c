/*
 * Implements ViewBinding by returning the LinearLayout held in root as this layout's top-level
 * view.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutSelectRoleSectionBodyBinding implements ViewBinding {

    private LinearLayout root;

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
