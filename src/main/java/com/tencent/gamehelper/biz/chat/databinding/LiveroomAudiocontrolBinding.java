/*
 * Exposes a TCAudioControl as the root view of this binding, narrowing the return type of
 * ViewBinding.getRoot.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.chat.liveroom.TCAudioControl;

public final class LiveroomAudiocontrolBinding implements ViewBinding {

    private TCAudioControl root;

    @Override
    public TCAudioControl getRoot() {
        return root;
    }
}
