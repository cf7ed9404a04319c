/*
 * Returns its RelativeLayout root field from getRoot as a ViewBinding, with no child views or bind
 * factory here.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class SearchFriendLayoutBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
