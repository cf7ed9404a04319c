/*
 * A ComNickNameGroup for the right side of a chat row that fixes the nickname size at 12 and
 * returns the right chat layout id from getLayoutId.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.modulebasecommon.LayoutIds;

/**
 * Notes: 聊天布局
 */
public class ChatRightNickNameGroup extends ComNickNameGroup {
    public ChatRightNickNameGroup(Context context) {
        this(context, null);
        setNickNameSize(12.0F);
    }

    public ChatRightNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor reached through this() has already set 12, so this
        // repeats it.
        setNickNameSize(12.0F);
    }

    public ChatRightNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNickNameSize(12.0F);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.chatRightNickNameLayout;
    }
}
