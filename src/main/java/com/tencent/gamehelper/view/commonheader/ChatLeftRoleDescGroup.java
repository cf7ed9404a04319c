/*
 * A ComRoleDescGroup for the left side of the chat page that only turns on showAllGames after the
 * base constructor finishes.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * desc:聊天页中左侧的信息
 */
public class ChatLeftRoleDescGroup extends ComRoleDescGroup {
    public ChatLeftRoleDescGroup(Context context) {
        this(context,null);
    }

    public ChatLeftRoleDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChatLeftRoleDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super returns, so anything the base constructor runs still sees the field's
        // earlier value.
        showOtherGameFlag = true;
    }

}
