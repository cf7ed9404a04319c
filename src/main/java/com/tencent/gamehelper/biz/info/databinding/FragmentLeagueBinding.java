package com.tencent.gamehelper.biz.info.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

/**
 * Holds a SlidingUpPanelLayout root and returns it from getRoot, narrowing ViewBinding's View
 * return type to that panel class.
 */
public final class FragmentLeagueBinding implements ViewBinding {
    private SlidingUpPanelLayout root;

    public FragmentLeagueBinding() {
        super();
    }

    @NonNull
    @Override
    public SlidingUpPanelLayout getRoot() {
        return root;
    }
}
