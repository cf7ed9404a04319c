/*
 * Received-side team-invite item: it reuses all binding from MakeTeamChatRightItemView and only
 * supplies its own layout, and the parent skips the send-status indicators for this class.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public class MakeTeamChatLeftItemView extends MakeTeamChatRightItemView {

    public MakeTeamChatLeftItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.makeTeamChatLeftItem;
    }
}
