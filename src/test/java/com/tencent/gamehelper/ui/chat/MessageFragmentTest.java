package com.tencent.gamehelper.ui.chat;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.im.IMClient;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 19, receiving: with the remote config's HTTP IM mode, the long poll that the end of the start registers
 * (LaunchManager.completeLaunch -> IMClient.registerIM) fetches the message Carol left for Alice on the server,
 * the message tab's session list shows it, and its row opens the conversation showing it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private MMKV remoteConfig;
    private ActivityController<BaseActivity> tab;

    @Test
    public void serverMessageShowsInSessionListAndChat() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();   // with the games' settings, as the start path fetches them
        Application app = RuntimeEnvironment.getApplication();
        // the own profile, as MainActivity.requestUserInfo stores it
        new GetUserInfo(Long.parseLong(AccountManager.getUserId()), 20001).doScene();
        JobEnv.await(() -> AppContactManager.getInstance().getMySelfContact() != null);
        // the remote config item that turns the IM channel into the HTTP long poll, as a pull stored it
        String userId = AccountManager.getUserId();
        remoteConfig = MMKV.mmkvWithID("rdelivery_gamehelper_" + userId);
        remoteConfig.encode("isUseHttpModeForIM", "{\"key\":\"isUseHttpModeForIM\",\"value\":\"1\"}");
        RDeliveryManager.INSTANCE.switchUserId(userId, null);
        JobEnv.await(() -> RDeliveryManager.getBoolByKey("isUseHttpModeForIM", false, false));

        IMClient.getInstance().registerIM(app);   // as LaunchManager.completeLaunch does

        tab = Robolectric.buildActivity(BaseActivity.class).setup();   // MainActivity's base, hosting the tab
        BaseActivity host = tab.get();
        FrameLayout container = new FrameLayout(host);
        container.setId(IdRes.tabContentContainer);
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().add(IdRes.tabContentContainer, new MessageFragment()).commitNow();

        View root = host.getWindow().getDecorView();
        View[] row = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            row[0] = JobEnv.childShowing(root, ListView.class, "Ready for tonight?");
            return row[0] != null && JobEnv.shows(row[0], "Carol");
        });

        // the row opens the conversation, which shows the message too
        ListView list = (ListView) row[0].getParent();
        list.performItemClick(row[0], list.getFirstVisiblePosition() + list.indexOfChild(row[0]), 0);
        JobEnv.await(() -> Shadows.shadowOf(host).peekNextStartedActivity() != null);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        try {
            View chatRoot = chat.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(chatRoot, "Ready for tonight?");
            });
        } finally {
            chat.pause().stop().destroy();
        }
    }

    /** Later tests in this process see the IM channel unregistered and the remote config without the item. */
    @After
    public void release() {
        IMClient.getInstance().release();
        if (tab != null) {
            tab.pause().stop().destroy();
        }
        if (remoteConfig != null) {
            remoteConfig.removeValueForKey("isUseHttpModeForIM");
            RDeliveryManager.INSTANCE.switchUserId(AccountManager.getUserId(), null);
        }
    }
}
