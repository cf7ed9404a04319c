/*
 * Stores a LinearLayout as the view binding root; getRoot hands back the private field unchanged
 * on every call.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LeagueChartItemV2Binding implements ViewBinding {
    private LinearLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return root;
    }
}
