/*
 * Returns its RelativeLayout root field from getRoot as a ViewBinding; no child views are held by
 * this class.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveroomPublishSettingLayoutBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
