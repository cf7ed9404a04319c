/*
 * Returns a SkinSwipeRefreshLayout as the ViewBinding root, so callers get that refresh layout
 * type from getRoot without a cast.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.skin.SkinSwipeRefreshLayout;

public final class NewcommonContactFriendListLayoutBinding implements ViewBinding {
    private SkinSwipeRefreshLayout rootView;

    @Override
    public SkinSwipeRefreshLayout getRoot() {
        return rootView;
    }
}
