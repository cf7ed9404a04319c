/*
 * Adds nothing to the base chat item: binding is left to ChatItemView, the layout id is 0 and
 * initLayout finds no views.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

/**
 * 朋友圈相关通知
 */
public class MomentNotificationChatItemView extends ChatItemView {
    public MomentNotificationChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initLayout() {

    }
}
