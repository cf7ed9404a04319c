/*
 * Exposes a RelativeLayout root field via getRoot as a ViewBinding; no child view fields are kept
 * alongside it.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class MakeTeamLeftViewBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
