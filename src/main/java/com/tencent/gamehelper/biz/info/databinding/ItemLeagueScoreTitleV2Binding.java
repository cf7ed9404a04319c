/*
 * Wraps a LinearLayout as the view binding root, exposing it through getRoot by returning the
 * private field unchanged.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemLeagueScoreTitleV2Binding implements ViewBinding {
    private LinearLayout root;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return root;
    }
}
