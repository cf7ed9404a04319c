/*
 * Implements ViewBinding by returning the LeagueLiveBarView held in root as this layout's
 * top-level view.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.LeagueLiveBarView;

public final class LeagueLiveBarViewBinding implements ViewBinding {

    private LeagueLiveBarView root;

    @Override
    public LeagueLiveBarView getRoot() {
        return root;
    }
}
