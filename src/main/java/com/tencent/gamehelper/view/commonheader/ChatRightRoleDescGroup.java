/*
 * A ComRoleDescGroup for the right side of the chat page that turns on showAllGames after
 * construction and reports isAuthEnabled as false.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * desc:聊天页中右侧的信息
 */
public class ChatRightRoleDescGroup extends ComRoleDescGroup {
    public ChatRightRoleDescGroup(Context context) {
        this(context, null);
    }

    public ChatRightRoleDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRightRoleDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showOtherGameFlag = true;
    }

    @Override
    public boolean showAuth() {
        // Always false for this right-side variant, unlike whatever the base class returns.
        return false;
    }

}
