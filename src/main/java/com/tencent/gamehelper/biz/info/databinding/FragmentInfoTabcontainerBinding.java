package com.tencent.gamehelper.biz.info.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Stores a RelativeLayout root and returns it from getRoot, the one method ViewBinding requires;
 * there are no child view fields.
 */
public final class FragmentInfoTabcontainerBinding implements ViewBinding {
    private RelativeLayout root;

    public FragmentInfoTabcontainerBinding() {
        super();
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
