/*
 * Screen that hosts a ChatRoomGridFragment; launch starts it with a group id and a title as intent
 * extras.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public class ChatRoomActivity extends BaseActivity {

    public static void launch(Context context, long groupId, String groupName) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        // The extras are keyed GROUP_ID and TITLE, and whatever reads them must use the same keys.
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("TITLE", groupName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.activity_chat_room);
        ChatRoomGridFragment chatRoomPageFragment = new ChatRoomGridFragment();
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(ChatResourceIds.fragment_container, chatRoomPageFragment).commitAllowingStateLoss();
    }
}
