package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A binding whose only field is a RelativeLayout root; getRoot returns it typed as RelativeLayout,
 * and no bind method exists.
 */
public final class FragmentInfoTabcontainerCfBinding implements ViewBinding {
    private RelativeLayout root;

    public FragmentInfoTabcontainerCfBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
