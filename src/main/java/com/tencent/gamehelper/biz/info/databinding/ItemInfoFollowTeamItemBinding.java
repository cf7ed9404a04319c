/*
 * Implements ViewBinding with a LinearLayout root held in rootView; getRoot returns that field
 * typed as LinearLayout.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemInfoFollowTeamItemBinding implements ViewBinding {

    private LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
