package com.tencent.gamehelper.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.UserLoginScene;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A later start signs the saved account in again by itself and goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchManagerTest {

    /**
     * Later tests in this process start with no kept sign-in, as a first start has; the start's own requests (the
     * teen-mode check after sign-in) end first, or their follow-ups would go out signed out, in the next test.
     */
    @After
    public void forgetTheSignIn() throws InterruptedException {
        JobEnv.forgetTheSignIn();
        MmkvPrefs.getDefault().removeSync("_PrivacyStatement_1");
    }

    @Test
    public void savedQqAccountSignsInOnALaterStart() throws Exception {
        JobEnv.app();
        // an earlier start: privacy agreed, and a QQ sign-in kept its account (as LoginActivity's ticket login does)
        MmkvPrefs.getDefault().putBooleanSync("_PrivacyStatement_1", true);
        Account earlier = new Account();
        earlier.setQqTicket(new QQOpenSdkTicket("85D4E824EB04C3A5A30D737EF0ECC75D", "AT1", "7776000", "Alice", "", "PT1"));
        UserLoginScene first = UserLoginScene.createQqLogin(earlier, true, false, false);
        boolean[] done = new boolean[1];
        first.setCallback((result, returnCode, msg, data, extra) -> done[0] = true);
        SceneCenter.getInstance().sendWithPriority(first);
        JobEnv.await(() -> done[0]);
        String firstToken = AccountManager.getToken();
        assertEquals(1, AccountManager.getLoginAccount().getLoginAccountType());
        JobEnv.gameChosen();   // and the zone chosen then

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(welcome);
        JobEnv.await(() -> shadow.peekNextStartedActivity() != null);

        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = JobEnv.me().get("token").getAsString();
        assertNotEquals("the server saw a new sign-in", firstToken, token);
        assertEquals(token, AccountManager.getToken());
    }
}
