/*
 * Checks the same four chat id extras as the settings screen, using -1 as the default when one is
 * missing, then passes them with the forced flag to ChatActivity.openChatByRoleIds and closes,
 * without ever setting a layout.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.os.Bundle;

public class PrivateChatTransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in this block is swallowed, and in that case finish is never called.
        try {
            long receivedUserId = getIntent().getLongExtra("KEY_CHAT_RECEIVED_USER_ID", -1L);
            long rolePrimaryKey = getIntent().getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
            long friendUserId = getIntent().getLongExtra("KEY_CHAT_FRIEND_USER_ID", -1L);
            long contactPrimaryKey = getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L);
            boolean forced = getIntent().getBooleanExtra("forced", false);
            if (receivedUserId <= 0 && rolePrimaryKey <= 0) {
                finish();
                return;
            }
            if (friendUserId <= 0 && contactPrimaryKey <= 0) {
                finish();
                return;
            }
            ChatActivity.openChatByRoleIds(this, friendUserId, contactPrimaryKey, receivedUserId, rolePrimaryKey, forced, null);
            finish();
        } catch (Exception e) {
        }
    }
}
