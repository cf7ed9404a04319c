/*
 * Remote-styled chat row on the self side, using the large right layout.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public class RemoteRightChatItemView extends RemoteChatItemView {

    public RemoteRightChatItemView(Context context) {
        super(context);
    }

    @Override
    public boolean isSelfMessage() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutRemoteRight;
    }

}
