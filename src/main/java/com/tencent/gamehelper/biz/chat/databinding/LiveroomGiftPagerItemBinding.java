/*
 * Hands back a GridView root field from getRoot as a ViewBinding, holding no child view
 * references.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.GridView;

import androidx.viewbinding.ViewBinding;

public final class LiveroomGiftPagerItemBinding implements ViewBinding {
    private GridView rootView;

    @Override
    public GridView getRoot() {
        return rootView;
    }
}
