package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.lib_emojis.EmojiIdIds;
import com.tencent.gamehelper.ui.chat.emoji.EmojiEntry;
import com.tencent.im.IMClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 19: a private chat sends the typed message and a picked emoji (job 35: an image shared to it); the server's store holds them. The own profile must be stored first (PrivateChatFragment finishes without it). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void privateMessageReachesServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        ActivityController<ChatActivity> chat = openChatWithCarol();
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

    /** The emoji button opens the panel; the picked emoji goes out as a link holding its code, and the list shows it as an image. */
    @Test
    public void privateEmojiReachesServer() throws Exception {
        StandInServer server = JobEnv.signedIn();
        ActivityController<ChatActivity> chat = openChatWithCarol();
        ChatActivity activity = chat.get();

        activity.findViewById(ChatResourceIds.emojiToggle).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);   // the panel opens 80 ms later, then lays out
        assertEquals(View.VISIBLE, activity.findViewById(ChatResourceIds.emojiPanel).getVisibility());
        ViewPager pager = activity.findViewById(ChatResourceIds.emojiPager);
        GridView grid = pager.getChildAt(pager.getCurrentItem()).findViewById(EmojiIdIds.emojiGrid);
        EmojiEntry first = (EmojiEntry) grid.getAdapter().getItem(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        activity.findViewById(ChatResourceIds.sendButton).performClick();

        String link = "[1,0,2,\"" + first.code + "\"]";
        JobEnv.await(() -> server.store().first("messages",
                m -> m.has("links") && m.get("links").getAsString().contains(link)) != null);
        assertEquals(10003L, server.store().first("messages",
                m -> m.has("links") && m.get("links").getAsString().contains(link)).get("toUserId").getAsLong());
        ListView list = activity.findViewById(ChatResourceIds.chatList);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(hasImageSpan(row));
        chat.pause().stop().destroy();
    }

    /**
     * Job 35: an image shared to Carol (the share sheet's in-app contacts open her chat with it) goes out as her
     * chat's image message, its picture uploaded through the IM channel; the server holds it with the picture's URL.
     */
    @Test
    public void sharedImageReachesCarol() throws Exception {
        StandInServer server = JobEnv.signedIn();
        IMClient.getInstance().registerIM(RuntimeEnvironment.getApplication());   // as LaunchManager.completeLaunch does
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        Files.write(card.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        Bundle share = new Bundle();
        share.putInt("KEY_SHARE_DATA_TYPE", 1);   // an image, as the image share sheet hands it on
        share.putString("KEY_SHARE_IMG_URL", card.getPath());
        ActivityController<ChatActivity> chat = openChatWithCarol(share);

        JobEnv.await(() -> server.store().first("messages",
                m -> m.has("toUserId") && m.get("toUserId").getAsLong() == 10003L && m.has("links")
                        && m.get("links").getAsString().contains("upload-store")) != null);   // the uploaded picture
        chat.pause().stop().destroy();
    }

    private static boolean hasImageSpan(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            if (text.getSpans(0, text.length(), ImageSpan.class).length > 0) return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasImageSpan(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Alice (10001, signed in) opens the private chat with Carol (10003), as ChatActivity.startUuChatActivity builds it. */
    private static ActivityController<ChatActivity> openChatWithCarol() throws Exception {
        return openChatWithCarol(null);
    }

    /** Carol's chat, with what is shared to her (null: nothing). */
    private static ActivityController<ChatActivity> openChatWithCarol(Bundle share) throws Exception {
        JobEnv.gameChosen();   // the DB after login, the game chosen on the game selection screen
        // the own profile, as MainActivity.requestUserInfo stores it
        new GetUserInfo(Long.parseLong(AccountManager.getUserId()), 20001).doScene();
        JobEnv.await(() -> AppContactManager.getInstance().getMySelfContact() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("KEY_CHAT_FRIEND_USER_ID", 10003L)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L)
                .putExtra("KEY_CHAT_RECEIVED_USER_ID", 10001L)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L)
                .putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES")
                .putExtra("gameId", 20001);
        if (share != null) {
            intent.putExtra("KEY_INFORMATION_SHARE", true).putExtra("KEY_SHARE_BUNDLE", share);
        }
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }
}
