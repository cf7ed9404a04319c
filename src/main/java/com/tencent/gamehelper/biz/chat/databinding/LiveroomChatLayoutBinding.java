/*
 * Exposes a LiveRoomFrameView as the root view of this binding, so callers need no cast from View.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.chat.liveroom.LiveRoomFrameView;

public final class LiveroomChatLayoutBinding implements ViewBinding {

    private LiveRoomFrameView root;

    @Override
    public LiveRoomFrameView getRoot() {
        return root;
    }
}
