/*
 * Remote-styled chat row on the non-self side, using the large left layout.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public class RemoteLeftChatItemView extends RemoteChatItemView  {

    public RemoteLeftChatItemView(Context context) {
        super(context);
    }

    @Override
    public boolean isSelfMessage() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutRemoteLeft;
    }

}
