package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.ChatGroupsScene;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.GroupListScene;
import com.tencent.gamehelper.netscene.OfficialAccountsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.lib_emojis.EmojiIdIds;
import com.tencent.gamehelper.ui.chat.emoji.EmojiEntry;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.im.IMClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A private chat sends the typed message and a picked emoji (and an image shared to it); the server's store holds them. The own profile must be stored first (PrivateChatFragment finishes without it). */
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

    /** The emoji page's last cell is its delete key: a tap takes back the emoji picked after the typed text. */
    @Test
    public void emojiDeleteKeyRemovesTheEmoji() throws Exception {
        JobEnv.signedIn();
        ActivityController<ChatActivity> chat = openChatWithCarol();
        ChatActivity activity = chat.get();
        EditText input = activity.findViewById(ChatResourceIds.chatInput);
        input.setText("abc");
        input.setSelection(3);

        activity.findViewById(ChatResourceIds.emojiToggle).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ViewPager pager = activity.findViewById(ChatResourceIds.emojiPager);
        GridView grid = pager.getChildAt(pager.getCurrentItem()).findViewById(EmojiIdIds.emojiGrid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(5, input.getText().length());
        int key = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(key, null, grid), key, key);
        assertEquals("abc", input.getText().toString());
        chat.pause().stop().destroy();
    }

    /**
     * The official account's row on the message tab opens its chat (the row passes the account id as the
     * int the chat reads); the chat shows its own input row only, and its send reaches the server.
     */
    @Test
    public void officialAccountRowOpensChatThatSends() throws Exception {
        StandInServer server = JobEnv.signedIn();
        withProfile();
        new OfficialAccountsScene(AccountManager.getUserId(), 20001).doScene();   // the followed accounts, as the start path fetches them
        ActivityController<BaseActivity> tab = messageTab("message");
        try {
            ActivityController<ChatActivity> chat = openRow(tab, ListView.class, "Arena News");
            try {
                ChatActivity activity = chat.get();
                assertFalse(activity.isFinishing());
                assertEquals(View.GONE, activity.findViewById(ChatResourceIds.chatInput).getVisibility());
                ((EditText) activity.findViewById(ChatResourceIds.t1)).setText("When is the next patch?");
                activity.findViewById(ChatResourceIds.W0).performClick();
                JobEnv.await(() -> server.store().first("messages", m -> m.has("accountId")
                        && "When is the next patch?".equals(m.get("message").getAsString())) != null);
            } finally {
                chat.pause().stop().destroy();
            }
        } finally {
            tab.pause().stop().destroy();
        }
    }

    /** The message tab's chat-room page lists the seeded room, which opens a room chat that sends. */
    @Test
    public void chatRoomPageListsRoomThatOpens() throws Exception {
        StandInServer server = JobEnv.signedIn();
        withProfile();
        ActivityController<BaseActivity> tab = messageTab("chat");
        try {
            ActivityController<ChatActivity> chat = openRow(tab, GridView.class, "Arena Lobby");
            try {
                ChatActivity activity = chat.get();
                assertEquals(View.GONE, activity.findViewById(ChatResourceIds.sendButton).getVisibility());
                JobEnv.await(() -> activity.findViewById(ChatResourceIds.chat_input).isShown());
                ((EditText) activity.findViewById(ChatResourceIds.chat_input)).setText("Hello lobby");
                activity.findViewById(ChatResourceIds.chat_send).performClick();
                JobEnv.await(() -> server.store().first("messages", m -> m.has("groupId")
                        && m.get("groupId").getAsLong() == 730002L && "Hello lobby".equals(m.get("message").getAsString())) != null);
                // the own message carries the user's name in the room (it showed "-")
                JobEnv.await(() -> {
                    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                    return JobEnv.shows(activity.findViewById(ChatResourceIds.chatList), "Alice");
                });
            } finally {
                chat.pause().stop().destroy();
            }
        } finally {
            tab.pause().stop().destroy();
        }
    }

    /** The chat-room page still lists the room after the role's groups are fetched (as the 好友 page's 我的群组 does). */
    @Test
    public void chatRoomPageKeepsRoomsAfterGroupList() throws Exception {
        JobEnv.signedIn();
        withProfile();
        ActivityController<BaseActivity> tab = messageTab("chat");
        try {
            View root = tab.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the grid lay out
                return JobEnv.childShowing(root, GridView.class, "Arena Lobby") != null;
            });
            Role role = new Role();
            role.f_roleId = 3000101;
            role.f_gameId = 20001;
            role.f_uin = "qq10001";
            boolean[] fetched = new boolean[1];
            GroupListScene groups = new GroupListScene(role);
            groups.setCallback((ret, code, msg, data, extra) -> fetched[0] = true);
            SceneCenter.getInstance().sendWithPriority(groups);
            JobEnv.await(() -> fetched[0]);
            JobEnv.settle();   // the page reloads its rooms from storage on the stored groups' change
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            assertNotNull(JobEnv.childShowing(root, GridView.class, "Arena Lobby"));
        } finally {
            tab.pause().stop().destroy();
        }
    }

    /**
     * After sign-in the roles of the chosen zone and of its game are refreshed side by side (as GameSettingScene
     * does); the chat-room page then lists the hall once (it showed twice: both replies stored the role's groups).
     */
    @Test
    public void chatRoomPageListsTheHallOnceAfterTheRolesRefresh() throws Exception {
        JobEnv.signedIn();
        withProfile();
        AtomicInteger refreshed = new AtomicInteger();
        for (int gameId : new int[]{JobEnv.GATHERING_ZONE, 20001}) {
            ComplexRoleManager.getInstance().updateRoles(gameId, true, true, (ret, code, msg, data, extra) -> refreshed.incrementAndGet());
        }
        JobEnv.await(() -> refreshed.get() == 2);
        ActivityController<BaseActivity> tab = messageTab("chat");
        try {
            View root = tab.get().getWindow().getDecorView();
            View[] cell = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the grid lay out
                cell[0] = JobEnv.childShowing(root, GridView.class, "Arena Lobby");
                return cell[0] != null;
            });
            JobEnv.settle();   // the page's own fetch of the role's groups
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            ViewGroup page = (ViewGroup) cell[0].getParent();
            while (!(page instanceof ListView)) {
                page = (ViewGroup) page.getParent();
            }
            int halls = 0;
            for (int i = 0; i < page.getChildCount(); i++) {
                halls += JobEnv.shows(page.getChildAt(i), "Arena Hall") ? 1 : 0;
            }
            assertEquals(1, halls);
        } finally {
            tab.pause().stop().destroy();
        }
    }

    /**
     * A normal group's settings, opened from its chat's settings button, count the members the server holds
     * (the settings fetch them; nothing had stored them before).
     */
    @Test
    public void normalGroupSettingsCountMembers() throws Exception {
        signedInWithCarolsGroupLine();
        ActivityController<BaseActivity> tab = messageTab("message");
        ActivityController<ChatActivity> chat = null;
        ActivityController<ChatSettingActivity> settings = null;
        try {
            chat = openRow(tab, ListView.class, "Arena Night Team");
            View decor = chat.get().getWindow().getDecorView();
            JobEnv.first(decor, v -> v.getId() == ChatResourceIds.chat_setting && v.hasOnClickListeners()).performClick();
            settings = Robolectric.buildActivity(ChatSettingActivity.class, Shadows.shadowOf(chat.get()).getNextStartedActivity()).setup();
            View settingsRoot = settings.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(settingsRoot, "共2人");
            });
        } finally {
            if (settings != null) {
                settings.pause().stop().destroy();
            }
            if (chat != null) {
                chat.pause().stop().destroy();
            }
            tab.pause().stop().destroy();
            IMClient.getInstance().release();
        }
    }

    /** Carol writes in the team group while Alice reads its older lines further up: the chat's new-message badge shows it. */
    @Test
    public void groupBadgeCountsMessageWhileScrolledUp() throws Exception {
        signedInWithCarolsGroupLine();
        ActivityController<BaseActivity> tab = messageTab("message");
        ActivityController<ChatActivity> chat = null;
        try {
            chat = openRow(tab, ListView.class, "Arena Night Team");
            ChatActivity activity = chat.get();
            ListView list = activity.findViewById(ChatResourceIds.chatList);
            long now = System.currentTimeMillis() / 1000;
            List<MsgInfo> lines = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                lines.add(carolInGroup(now + i, "Line " + i));
            }
            MsgStorage.getInstance().addList(lines);
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(list, "Line 14");
            });
            list.setSelection(0);   // Alice scrolls up to the first lines
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            MsgStorage.getInstance().addList(new ArrayList<>(Arrays.asList(carolInGroup(now + 20, "Ready?"))));
            View badge = activity.findViewById(ChatResourceIds.chat_new_msg_count);
            JobEnv.await(() -> badge.getVisibility() == View.VISIBLE);
            assertEquals("1", ((TextView) badge).getText().toString());
        } finally {
            if (chat != null) {
                chat.pause().stop().destroy();
            }
            tab.pause().stop().destroy();
            IMClient.getInstance().release();
        }
    }

    /** Alice signed in with her groups and IM, and Carol's line in the team group on the server, so its session row shows. */
    private static void signedInWithCarolsGroupLine() throws Exception {
        StandInServer server = JobEnv.signedIn();
        withProfile();
        new ChatGroupsScene(3000101L, 20001).doScene();   // the role's groups, as the start path fetches them
        IMClient.getInstance().registerIM(RuntimeEnvironment.getApplication());   // as LaunchManager.completeLaunch does
        JsonObject message = new JsonObject();
        message.addProperty("messageId", server.store().newId());
        message.addProperty("fUserId", 10003);
        message.addProperty("userId", 10003);
        message.addProperty("fromRoleId", 3000301);
        message.addProperty("groupId", 710001);
        message.addProperty("gameId", 20001);
        message.addProperty("message", "Team: ranked at 21:00 tonight");
        message.addProperty("links", "[]");
        message.addProperty("time", System.currentTimeMillis() / 1000);
        message.addProperty("type", 0);
        server.store().add("messages", message);
    }

    /** A text Carol (role 3000301) wrote in the team group (710001) at that time. */
    private static MsgInfo carolInGroup(long time, String text) {
        MsgInfo msg = new MsgInfo();
        msg.f_msgType = 0;
        msg.f_groupId = 710001;
        msg.f_fromRoleId = 3000301;
        msg.f_fromUserId = 10003;
        msg.f_gameId = 20001;
        msg.f_content = text;
        msg.f_createTime = time;
        return msg;
    }

    /** The zone chosen and the own profile stored, as the start path leaves them. */
    static void withProfile() throws Exception {
        JobEnv.gameChosen();
        new GetUserInfo(Long.parseLong(AccountManager.getUserId()), 20001).doScene();
        JobEnv.await(() -> AppContactManager.getInstance().getMySelfContact() != null);
    }

    /** The message tab on the page that MainActivity's MESSAGE_TO_TAB argument names. */
    static ActivityController<BaseActivity> messageTab(String page) {
        ActivityController<BaseActivity> tab = Robolectric.buildActivity(BaseActivity.class).setup();   // MainActivity's base
        FrameLayout container = new FrameLayout(tab.get());
        container.setId(IdRes.tabContentContainer);
        tab.get().setContentView(container);
        MessageFragment messages = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("MESSAGE_TO_TAB", page);
        messages.setArguments(args);
        tab.get().getSupportFragmentManager().beginTransaction().add(IdRes.tabContentContainer, messages).commitNow();
        return tab;
    }

    /** Taps the row or cell of the tab's list that shows the text and opens the chat it starts. */
    static ActivityController<ChatActivity> openRow(ActivityController<BaseActivity> tab,
            Class<? extends ViewGroup> listType, String text) throws Exception {
        View root = tab.get().getWindow().getDecorView();
        View[] row = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            row[0] = JobEnv.childShowing(root, listType, text);
            return row[0] != null;
        });
        if (row[0].hasOnClickListeners()) {
            row[0].performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row[0].getParent();
            list.performItemClick(row[0], list.getFirstVisiblePosition() + list.indexOfChild(row[0]), 0);
        }
        JobEnv.await(() -> Shadows.shadowOf(tab.get()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(tab.get()).getNextStartedActivity()).setup();
    }

    /**
     * An image shared to Carol (the share sheet's in-app contacts open her chat with it) goes out as her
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

    /** An article shared to Carol shows as a link card in her chat, and a tap on the card opens the article once. */
    @Test
    public void sharedArticleOpensOnce() throws Exception {
        JobEnv.signedIn();
        Bundle share = new Bundle();   // an article, as the information share sheet hands it on
        share.putString("KEY_SHARE_TITLE", "Patch notes");
        share.putString("KEY_SHARE_LINK", "http://127.0.0.1/info/500001");
        share.putLong("infoId", 500001L);
        ActivityController<ChatActivity> chat = openChatWithCarol(share);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(ChatResourceIds.shareDialogConfirm).performClick();
        View root = chat.get().getWindow().getDecorView();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View card = root.findViewById(ChatResourceIds.linkContent);
            return card != null && card.isShown();
        });
        while (Shadows.shadowOf(chat.get()).getNextStartedActivity() != null) { }
        root.findViewById(ChatResourceIds.linkContent).performClick();
        assertEquals(InformationDetailActivity.class.getName(),
                Shadows.shadowOf(chat.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(Shadows.shadowOf(chat.get()).getNextStartedActivity());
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
