/*
 * A ComNickNameGroup for the left side of a chat row that fixes the nickname size at 12 and
 * supplies the left chat layout id through getLayoutId.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

/**
 * Notes: 聊天布局
 */
public class ChatLeftNickNameGroup extends ComNickNameGroup {
    public ChatLeftNickNameGroup(Context context) {
        this(context, null);
        // Constructor chaining already applied 12 in the three-argument constructor, so this call
        // sets the same size again.
        setNickNameSize(12.0F);
    }

    public ChatLeftNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setNickNameSize(12.0F);
    }

    public ChatLeftNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNickNameSize(12.0F);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsLarge.chatLeftNickNameLayout;
    }
}
