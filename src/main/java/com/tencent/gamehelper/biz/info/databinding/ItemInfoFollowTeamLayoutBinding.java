/*
 * Implements ViewBinding over a LinearLayout root; getRoot returns the rootView field without
 * change, typed as LinearLayout.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemInfoFollowTeamLayoutBinding implements ViewBinding {

    private LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
