/*
 * Implements ViewBinding by returning the LiveRoomAnimationGiftView held in root, so callers get
 * that custom view type without casting.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.chat.liveroom.LiveRoomAnimationGiftView;

public final class LiveroomAnimationGiftLayoutBinding implements ViewBinding {

    private LiveRoomAnimationGiftView root;

    @Override
    public LiveRoomAnimationGiftView getRoot() {
        return root;
    }
}
