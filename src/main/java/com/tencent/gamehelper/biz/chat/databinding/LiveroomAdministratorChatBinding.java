/*
 * Exposes an AlwaysMarqueeTextView as the root view of this binding, narrowing the return type of
 * ViewBinding.getRoot.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.AlwaysMarqueeTextView;

public final class LiveroomAdministratorChatBinding implements ViewBinding {

    private AlwaysMarqueeTextView root;

    @Override
    public AlwaysMarqueeTextView getRoot() {
        return root;
    }
}
