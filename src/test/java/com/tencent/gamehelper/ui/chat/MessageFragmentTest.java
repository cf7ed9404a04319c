package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.feedback.AppealActivity;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.KickOutUserScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.im.IMClient;
import com.tencent.mmkv.MMKV;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Receiving: the IM channel that the end of the start registers (LaunchManager.completeLaunch ->
 * IMClient.registerIM) delivers what Carol sends Alice on the server, in the default IM mode (the push channel) and
 * in the remote config's HTTP IM mode (the long poll); the message tab's session list shows it, and its row opens
 * the conversation showing it. The notice of a kick out of a group reaches the kicked user, who appeals.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private MMKV remoteConfig;
    private ActivityController<BaseActivity> tab;

    @Test
    public void serverMessageShowsInSessionListAndChat() throws Exception {
        signedInWithProfile();
        Application app = RuntimeEnvironment.getApplication();
        // the remote config item that turns the IM channel into the HTTP long poll, as a pull stored it
        String userId = AccountManager.getUserId();
        remoteConfig = MMKV.mmkvWithID("rdelivery_gamehelper_" + userId);
        remoteConfig.encode("isUseHttpModeForIM", "{\"key\":\"isUseHttpModeForIM\",\"value\":\"1\"}");
        RDeliveryManager.INSTANCE.switchUserId(userId, null);
        JobEnv.await(() -> RDeliveryManager.getBoolByKey("isUseHttpModeForIM", false, false));

        IMClient.getInstance().registerIM(app);   // as LaunchManager.completeLaunch does

        opensConversationShowing(sessionRowShowing(messageTab(), "Ready for tonight?"), "Ready for tonight?");
    }

    @Test
    public void defaultModeDeliversWhatAnotherUserSends() throws Exception {
        StandInServer server = signedInWithProfile();
        IMClient.getInstance().registerIM(RuntimeEnvironment.getApplication());   // no remote config: the push channel
        View root = messageTab();
        sessionRowShowing(root, "Ready for tonight?");   // what was waiting on the server

        // Carol sends Alice a message while Alice's app runs
        JsonObject message = new JsonObject();
        message.addProperty("messageId", server.store().newId());
        message.addProperty("fUserId", 10003);
        message.addProperty("toUserId", 10001);
        message.addProperty("fromRoleId", 3000301);
        message.addProperty("toRoleId", 3000101);
        message.addProperty("gameId", 20001);
        message.addProperty("message", "Carol here: see you at nine");
        message.addProperty("links", "[]");
        message.addProperty("time", System.currentTimeMillis() / 1000);
        message.addProperty("type", 0);
        server.store().add("messages", message);

        opensConversationShowing(sessionRowShowing(root, "Carol here: see you at nine"), "Carol here: see you at nine");
    }

    /** Alice answers Carol's message; back on the list, Carol's row counts nothing unread. */
    @Test
    public void answeringClearsTheUnreadCount() throws Exception {
        signedInWithProfile();
        IMClient.getInstance().registerIM(RuntimeEnvironment.getApplication());
        View root = messageTab();
        View row = sessionRowShowing(root, "Ready for tonight?");
        assertTrue(row.findViewById(com.tencent.gamehelper.R.id.text_number).isShown());   // her message unread
        tab.pause();   // the chat opens over the tab
        ActivityController<ChatActivity> chat = opens(row);
        try {
            ((TextView) chat.get().findViewById(ChatResourceIds.chatInput)).setText("On my way");
            chat.get().findViewById(ChatResourceIds.sendButton).performClick();
            sessionRowShowing(root, "On my way");
            // back: the chat pauses and the tab comes back before the chat is destroyed
            chat.pause();
            tab.resume();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                View answered = JobEnv.childShowing(root, ListView.class, "On my way");
                return answered != null && !answered.findViewById(com.tencent.gamehelper.R.id.text_number).isShown();
            });
        } finally {
            chat.stop().destroy();
        }
    }

    /** Carol kicks Alice's role out of her team; the notice the server sends tells Alice why, and she appeals. */
    @Test
    public void kickNoticeLeadsToAnAppeal() throws Exception {
        StandInServer server = kickedOutByCarol();
        Application app = awaitKickScreen();
        ActivityController<KickOutUserActivity> kick = Robolectric.buildActivity(KickOutUserActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        KickOutUserActivity told = kick.get();
        JobEnv.tapInDialog("去申诉");
        ActivityController<AppealActivity> appealed = Robolectric.buildActivity(AppealActivity.class, Shadows.shadowOf(told).getNextStartedActivity()).setup();
        AppealActivity appeal = appealed.get();
        ((TextView) appeal.findViewById(com.tencent.gamehelper.R.id.content_edit)).setText("I only shared my guild's link");
        appeal.findViewById(com.tencent.gamehelper.R.id.submit_button).performClick();

        JobEnv.await(() -> !server.store().find("reports", r -> "/game/appealkickoutuser".equals(r.get("path").getAsString())).isEmpty());
        List<JsonObject> appeals = server.store().find("reports", r -> "/game/appealkickoutuser".equals(r.get("path").getAsString()));
        assertEquals("710001", appeals.get(0).get("groupId").getAsString());
        assertTrue(told.isFinishing());
        // both screens closed, as the user leaves them (left open, the class's next test got no IM message)
        appealed.pause().stop().destroy();
        kick.pause().stop().destroy();
        JobEnv.settle();
    }

    /** Opens the message tab with IM on and waits until the kick screen is started. */
    private Application awaitKickScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMClient.getInstance().registerIM(app);
        messageTab();
        JobEnv.await(() -> {
            Intent next = Shadows.shadowOf(app).peekNextStartedActivity();
            return next != null && KickOutUserActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return app;
    }

    /** The kick notice's row in Alice's session list bears the team's name, as the chat it opens is titled. */
    @Test
    public void kickNoticeRowNamesTheGroup() throws Exception {
        kickedOutByCarol();
        IMClient.getInstance().registerIM(RuntimeEnvironment.getApplication());
        sessionRowShowing(messageTab(), "被移出群聊", "Arena Night Team");
    }

    /** A kick notice that names no reason in 【】 still opens the kick screen for the kicked user. */
    @Test
    public void kickNoticeWithoutReasonOpensTheKickScreen() throws Exception {
        StandInServer server = kickedOutByCarol();
        server.store().first("messages", m -> m.has("message") && m.get("message").getAsString().contains("被移出群聊"))
                .addProperty("message", "AliceBlade被移出群聊");
        awaitKickScreen();
    }

    /** Carol kicks Alice's role out of her team on her phone; then Alice signs in on hers. */
    private static StandInServer kickedOutByCarol() throws Exception {
        StandInServer server = JobEnv.signedIn("CAROL_OPENID");
        // as her kick dialog sends it for Alice's message in the team (reason 3: 发布广告)
        SceneCenter.getInstance().sendWithPriority(new KickOutUserScene(3000101, 10001, 0, 710001, "3", "posts shop links", "Cheap skins", "[]"));
        JobEnv.await(() -> !server.store().list("kicks").isEmpty());
        return signedInWithProfile();
    }

    /** Alice signed in, her zone chosen (with the games' settings, as the start path fetches them) and her profile stored. */
    private static StandInServer signedInWithProfile() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // the own profile, as MainActivity.requestUserInfo stores it
        new GetUserInfo(Long.parseLong(AccountManager.getUserId()), 20001).doScene();
        JobEnv.await(() -> AppContactManager.getInstance().getMySelfContact() != null);
        return server;
    }

    /** The message tab, as MainActivity hosts it, on its message page; returns its window's root. */
    private View messageTab() {
        tab = Robolectric.buildActivity(BaseActivity.class).setup();   // MainActivity's base, hosting the tab
        BaseActivity host = tab.get();
        FrameLayout container = new FrameLayout(host);
        container.setId(IdRes.tabContentContainer);
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().add(IdRes.tabContentContainer, new MessageFragment()).commitNow();
        View root = host.getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        // the user picks the tab's message page (its title in the indicator), whose list then follows what arrives
        View messagePage = JobEnv.first(root, v -> v instanceof TextView && "消息".contentEquals(((TextView) v).getText()));
        ((View) messagePage.getParent()).performClick();
        return root;
    }

    /** The session list's row from Carol that shows the text. */
    private static View sessionRowShowing(View root, String text) throws Exception {
        return sessionRowShowing(root, text, "Carol");
    }

    /** The session list's row that shows the text under the name. */
    private static View sessionRowShowing(View root, String text, String name) throws Exception {
        View[] row = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            row[0] = JobEnv.childShowing(root, ListView.class, text);
            return row[0] != null && JobEnv.shows(row[0], name);
        });
        return row[0];
    }

    /** The row opens the conversation, which shows the message too. */
    private void opensConversationShowing(View row, String text) throws Exception {
        ActivityController<ChatActivity> chat = opens(row);
        try {
            View chatRoot = chat.get().getWindow().getDecorView();
            ListView messageList = chatRoot.findViewById(ChatResourceIds.chat_list);
            JobEnv.await(() -> {
                messageList.setSelection(messageList.getCount() - 1);   // scrolled to the newest, as a user looks
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(chatRoot, text);
            });
        } finally {
            chat.pause().stop().destroy();
        }
    }

    /** The row opens its conversation. */
    private ActivityController<ChatActivity> opens(View row) throws Exception {
        BaseActivity host = tab.get();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
        JobEnv.await(() -> Shadows.shadowOf(host).peekNextStartedActivity() != null);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, open).setup();
    }

    /** Later tests in this process see the IM channel unregistered and the remote config without the item. */
    @After
    public void release() {
        IMClient.getInstance().release();
        ShadowLooper.idleMainLooper();   // the push channel's log-out, which the release posts to the main thread
        if (tab != null) {
            tab.pause().stop().destroy();
        }
        // the kick screen shows once per zone and role (ChatMessageScene): the next test's kick shows it again
        ConfigStore.getInstance().putBooleanSync("HAVE_KICK_OUT_RECORD_" + JobEnv.GATHERING_ZONE + "_3000101", false);
        if (remoteConfig != null) {
            remoteConfig.removeValueForKey("isUseHttpModeForIM");
            RDeliveryManager.INSTANCE.switchUserId(AccountManager.getUserId(), null);
        }
    }
}
