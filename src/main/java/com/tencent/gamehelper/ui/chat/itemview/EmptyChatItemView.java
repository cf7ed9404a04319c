/*
 * Chat item that inflates layoutEmpty and binds nothing, since both onDataChanged and initLayout
 * do no work, so no message data reaches its views.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public class EmptyChatItemView extends ChatItemView {
    public EmptyChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void onDataChanged() {

    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutEmpty;
    }

    @Override
    protected void initLayout() {

    }
}
