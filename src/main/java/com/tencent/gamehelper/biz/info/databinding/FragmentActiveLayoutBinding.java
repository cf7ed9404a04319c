package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A RelativeLayout-rooted ViewBinding; getRoot returns the private root with its concrete type,
 * and no children are bound here.
 */
public final class FragmentActiveLayoutBinding implements ViewBinding {
    private RelativeLayout root;

    public FragmentActiveLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
