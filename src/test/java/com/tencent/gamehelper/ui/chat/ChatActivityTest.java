package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: a private chat sends the typed message; the server's store holds it. The own profile must be stored first (PrivateChatFragment finishes without it). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void privateMessageReachesServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        StorageManager.getInstance().init();   // the DB after login
        // the own profile, as MainActivity.requestUserInfo stores it
        new GetUserInfo(Long.parseLong(AccountManager.getUserId()), 20001).doScene();
        JobEnv.await(() -> AppContactManager.getInstance().getMySelfContact() != null);
        // the game chosen on the game selection screen
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_canChatWhenNoRole = true;
        GameStorage.getInstance().addOrUpdate(game);
        GameManager.getInstance().setCurrentSubGameId(20001);
        // as ChatActivity.startUuChatActivity builds it: Alice (10001) writes to Carol (10003)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("KEY_CHAT_FRIEND_USER_ID", 10003L)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L)
                .putExtra("KEY_CHAT_RECEIVED_USER_ID", 10001L)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L)
                .putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES")
                .putExtra("gameId", 20001);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = chat.get();

        EditText input = activity.findViewById(ChatResourceIds.chatInput);
        input.setText("hello Carol");
        activity.findViewById(ChatResourceIds.sendButton).performClick();
        JobEnv.await(() -> server.store().first("messages",
                m -> m.has("message") && "hello Carol".equals(m.get("message").getAsString())) != null);
        JsonObject sent = server.store().first("messages",
                m -> m.has("message") && "hello Carol".equals(m.get("message").getAsString()));
        assertNotNull(sent);
        assertEquals(10001L, sent.get("fUserId").getAsLong());
        chat.pause().stop().destroy();   // its fragment leaves the session listeners, as on leaving the screen
    }
}
