package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding with just a private RelativeLayout root, returned by getRoot so callers get a
 * RelativeLayout without casting.
 */
public final class FragmentInfoHistoryLayoutBinding implements ViewBinding {
    private RelativeLayout root;

    public FragmentInfoHistoryLayoutBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
