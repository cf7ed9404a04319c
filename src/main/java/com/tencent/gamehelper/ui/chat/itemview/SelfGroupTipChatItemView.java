/*
 * Shows a single-line group tip with the message content, truncated in the middle when it is too
 * long.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.model.MsgInfo;

public class SelfGroupTipChatItemView extends ChatItemView {
    private TextView contentTextView;

    public SelfGroupTipChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutSelfGroupTip;
    }

    @Override
    protected void initLayout() {
        contentTextView = findViewById(ChatResourceIds.contentText);
        // Middle ellipsizing keeps both the start and end of long tip text visible.
        contentTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        // With no item or message, the previous text stays as it was.
        if (this.item == null || this.item.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = item.msgInfo;
        int type = msgInfo.f_type;
        contentTextView.setText(msgInfo.f_content);
    }
}
