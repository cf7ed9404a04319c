/*
 * Implements ViewBinding with a LinearLayout root; getRoot returns the stored rootView field,
 * typed as LinearLayout for callers.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class InformationLeagueHeaderExViewBinding implements ViewBinding {

    private LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
