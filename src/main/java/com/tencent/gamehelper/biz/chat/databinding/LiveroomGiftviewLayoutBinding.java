/*
 * Returns a LiveroomGiftView as the ViewBinding root, so callers get that custom view type
 * directly without casting.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.chat.liveroom.LiveroomGiftView;

public final class LiveroomGiftviewLayoutBinding implements ViewBinding {
    private LiveroomGiftView rootView;

    @Override
    public LiveroomGiftView getRoot() {
        return rootView;
    }
}
