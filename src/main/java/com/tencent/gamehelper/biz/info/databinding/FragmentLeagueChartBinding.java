package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding with a FrameLayout root as its sole field; getRoot returns it directly, and no child
 * views are bound.
 */
public final class FragmentLeagueChartBinding implements ViewBinding {
    private FrameLayout root;

    public FragmentLeagueChartBinding() {
        super();
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
