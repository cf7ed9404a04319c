package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.netscene.CircleJoinScene;
import com.tencent.gamehelper.netscene.OfficialAccountsScene;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.im.IMClient;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Alice applies to Carol's Arena Veterans, set to take members after approval; the application reaches Carol as
 * a row of the circles' official account's chat, whose 同意 makes Alice a member. Two users sign in here one after the
 * other, so it runs in a JVM of its own (pom.xml's fresh-process), as the chat tests it borrows its steps from.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleApproveTest {

    @Test
    public void approvedApplicantIsAMember() throws Exception {
        StandInServer server = JobEnv.signedIn();
        server.store().byId("circles", "cleId", 400001).addProperty("verifyType", 1);
        server.store().removePair("circleMembers", 10001, 400001);
        ChatActivityTest.withProfile();
        new CircleJoinScene(20001, 400001, AccountManager.getUserId(), "Level 32, ranked every night").doScene();
        JobEnv.await(() -> server.store().first("circleApplies", a -> a.get("userId").getAsLong() == 10001) != null);
        assertFalse(server.store().hasPair("circleMembers", 10001, 400001));

        JobEnv.signedIn("CAROL_OPENID");
        ChatActivityTest.withProfile();
        IMClient.getInstance().registerIM(RuntimeEnvironment.getApplication());   // as LaunchManager.completeLaunch does
        // her first poll brings the application before the start path has fetched her accounts
        JobEnv.await(() -> ShadowLog.getLogsForTag("MessageDispatcher").stream().anyMatch(log -> log.msg.endsWith("action=offMessage")));
        new OfficialAccountsScene(AccountManager.getUserId(), 20001).doScene();   // the followed accounts, as the start path fetches them
        JobEnv.await(() -> OfficialAccountManager.getInstance().getOfficialAccountById(902) != null);
        ActivityController<BaseActivity> tab = ChatActivityTest.messageTab("message");
        try {
            ActivityController<ChatActivity> chat = ChatActivityTest.openRow(tab, ListView.class, "Circle Helper");
            try {
                View list = chat.get().getWindow().getDecorView();
                View[] agree = new View[1];
                JobEnv.await(() -> {
                    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                    agree[0] = JobEnv.first(list, v -> v.getId() == ChatResourceIds.circle_item_yes_tv && v.isShown());
                    return agree[0] != null;
                });
                assertTrue(JobEnv.shows(list, "Level 32, ranked every night"));
                agree[0].performClick();
                JobEnv.await(() -> server.store().hasPair("circleMembers", 10001, 400001));
            } finally {
                chat.pause().stop().destroy();
            }
        } finally {
            tab.pause().stop().destroy();
            IMClient.getInstance().release();
        }
    }
}
