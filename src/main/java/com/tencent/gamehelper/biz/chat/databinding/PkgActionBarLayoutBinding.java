/*
 * Exposes a RelativeLayout root field via getRoot as a ViewBinding; this class keeps no child view
 * references.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PkgActionBarLayoutBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
