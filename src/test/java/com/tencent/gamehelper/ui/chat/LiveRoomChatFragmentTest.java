package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.netscene.ChatRolesScene;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.im.IMClient;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Alice enters Carol's live room (a group of type 30002 her role is in, stored from /game/chatroles) as
 * audience; her message there and the free gift she sends the anchor reach the server's store, and +关注 makes the
 * anchor her friend.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatFragmentTest {

    private MMKV remoteConfig;

    @Test
    public void messageAndFreeGiftReachServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<ChatActivity> controller = roomEntered();
        try {
            View room = controller.get().findViewById(ChatResourceIds.live_content_container);   // the room's views over the video
            room.findViewById(ChatResourceIds.audience_input_button).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(ChatResourceIds.input_edit)).setText("hello live room");
            input.findViewById(ChatResourceIds.send_button).performClick();
            JobEnv.await(() -> server.store().first("messages",
                    m -> m.has("message") && "hello live room".equals(m.get("message").getAsString())) != null);
            JsonObject sent = server.store().first("messages",
                    m -> m.has("message") && "hello live room".equals(m.get("message").getAsString()));
            assertEquals(710002L, sent.get("groupId").getAsLong());

            // the gift panel opens on the first gift, the free one the server allows her today; sending it reaches the server
            room.findViewById(ChatResourceIds.gift_button).performClick();
            JobEnv.await(() -> room.findViewById(R.id.gift_item_send) != null);
            room.findViewById(R.id.gift_item_send).performClick();
            JobEnv.await(() -> server.store().first("sentGifts", g -> g.get("userId").getAsLong() == 10001) != null);
            JsonObject gift = server.store().first("sentGifts", g -> g.get("userId").getAsLong() == 10001);
            assertEquals(1L, gift.get("giftId").getAsLong());
            assertEquals(710002L, gift.get("groupId").getAsLong());
            assertEquals(10003L, gift.get("anchor").getAsLong());   // the room's anchor, Carol
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void followMakesTheAnchorAFriend() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        server.store().removePair("friends", 10001, 10003);   // Alice does not follow Carol yet
        ActivityController<ChatActivity> controller = roomEntered();
        try {
            TextView follow = controller.get().findViewById(ChatResourceIds.follow_button);
            JobEnv.await(() -> follow.getText().toString().startsWith("+"));
            follow.performClick();
            JobEnv.await(() -> follow.getText().toString().startsWith("\u5df2\u5173\u6ce8"));   // 已关注
            assertTrue(server.store().hasPair("friends", 10001, 10003));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Alice's role in Carol's live room, entered as the session row opens it, once the room has loaded. */
    private ActivityController<ChatActivity> roomEntered() throws InterruptedException {
        // the IM channel as the HTTP long poll (a remote config item), registered as LaunchManager.completeLaunch does
        String userId = AccountManager.getUserId();
        remoteConfig = MMKV.mmkvWithID("rdelivery_gamehelper_" + userId);
        remoteConfig.encode("isUseHttpModeForIM", "{\"key\":\"isUseHttpModeForIM\",\"value\":\"1\"}");
        RDeliveryManager.INSTANCE.switchUserId(userId, null);
        JobEnv.await(() -> RDeliveryManager.getBoolByKey("isUseHttpModeForIM", false, false));
        IMClient.getInstance().registerIM(RuntimeEnvironment.getApplication());
        // the chat roles of the game and their groups, as the start path fetches them
        new ChatRolesScene(20001, false, false).doScene();
        JobEnv.await(() -> RoleManager.getInstance().getRoleByRoleId(3000101) != null);
        // as ChatActivity.startChatActivity builds it for a live-room friendship (type 15)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("KEY_CHAT_SCENES", "LIVEROOM_CHAT_SCENES")
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 710002L)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 3000101L)
                .putExtra("SOURCE_COME_FROM", 0);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = controller.get();
        View loading = activity.findViewById(ChatResourceIds.loading_view);
        JobEnv.await(() -> activity.isFinishing() || loading.getVisibility() == View.GONE);
        assertFalse(activity.isFinishing());
        return controller;
    }

    /** Later tests in this process see no cached or current role, the IM channel unregistered with no message ids seen and the remote config without the item. */
    @After
    public void release() {
        RoleManager.getInstance().clearLastUsedRole();
        AccountMgr.getInstance().setCurrentRole(null, false);   // the room made Alice's role the current one
        UserConfigManager.getInstance().putLong("key_current_selected_roleid_" + GameManager.getCGameId(), 0L);
        IMClient.getInstance().release();
        MMKV.mmkvWithID("im_message_ids_" + AccountManager.getUserId(), 2).clearAll();   // the ids the IM poll has seen
        if (remoteConfig != null) {
            remoteConfig.removeValueForKey("isUseHttpModeForIM");
            RDeliveryManager.INSTANCE.switchUserId(AccountManager.getUserId(), null);
        }
    }
}
