package com.tencent.gamehelper.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Tapping a chat push notification while the app is closed starts it, keeping the chat with the sender to open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageReceiverTest {

    @Test
    public void tappedChatPushOpensThePrivateChat() throws Exception {
        JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        // Carol (10003) wrote to Alice (10001); the push carries the action in its custom content
        new MessageReceiver().onNotificationClickedResult(app, new XGPushClickedResult(
                NotificationAction.clicked.getType(), "{\"ext\":\"chatMessage|10003|10001\"}"));

        // no screen of the app is up, so the app starts from its launcher and keeps the chat to open
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(10003L, ConfigStore.getInstance().getLongOrDefault("fromUserID", -1L));
        assertEquals(10001L, ConfigStore.getInstance().getLongOrDefault("toUserID", -1L));
    }
}
