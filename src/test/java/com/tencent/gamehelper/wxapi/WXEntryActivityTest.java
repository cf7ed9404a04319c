/*
 * Runs the sign-in path that comes back through WXEntryActivity. A package is installed under the
 * sign-in app's name so that the login screen offers that row. The test ticks the privacy box,
 * clicks the row, builds WXEntryActivity from the intent the click produced, and waits for the
 * login screen to finish. Afterwards the @After hook clears the kept login, so later tests in the
 * same process start signed out.
 */
package com.tencent.gamehelper.wxapi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** WeChat sign-in: the login screen's WeChat button asks WeChat, whose answer comes back through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Later tests in this process start with no kept sign-in, as a first start has. */
    @After
    public void forgetTheSignIn() {
        AccountManager.clearCurrentLoginUin();
        AccountManager.setLoginAccount(null);
    }

    @Test
    public void weChatSignInComesBackThroughTheEntryActivity() throws Exception {
        JobEnv.app();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package goes into the shadow package manager before the login screen is built, so
        // any installed check the screen makes already sees it.
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);

        // as LaunchManager.launchLoginActivity opens it (LoginActivity.createLoginIntent, type 3)
        Intent intent = new Intent(app, LoginActivity.class).putExtra("REQUEST_TYPE", 3).putExtra("HAS_BACK", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The privacy box is ticked before the sign-in row is touched.
        login.findViewById(R.id.cb_privacy_policy).performClick();
        assertEquals("the WeChat row is offered", View.VISIBLE, login.findViewById(R.id.w1_layout).getVisibility());
        login.findViewById(R.id.w1_layout).performClick();

        // The click's intent is taken from the application's started list and must name
        // WXEntryActivity; building that activity from it runs the entry code with the same
        // extras.
        Intent fromWeChat = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        // Sign-in completes asynchronously, and the wait ends once the login screen has called
        // finish.
        JobEnv.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertEquals("Bob", JobEnv.me().get("nickname").getAsString());
        assertEquals(JobEnv.me().get("token").getAsString(), AccountManager.getToken());
        // After this path the stored account's type must read 2, and the token the app keeps must
        // equal the server's token for the user.
        assertEquals(2, AccountManager.getLoginAccount().getLoginAccountType());
    }
}
