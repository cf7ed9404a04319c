/*
 * Signs in as Alice, opens the account switch page through the router, taps its add row, and signs
 * Bob in through WeChat on the login screen that row starts for a result. The login result is
 * passed back to the switch screen by hand, and the test waits until the current user id and the
 * current row both show Bob. A receiver on the logout broadcast checks that the switch never signs
 * the app out. The signIn helper and the @After hook reset or drive the process-wide sign-in
 * shared by these steps.
 */
package com.tencent.gamehelper.ui.login.accoutswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Signed in as Alice, the account switch adds Bob's WeChat sign-in and the app goes on as Bob. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    /** Later tests in this process start with no kept sign-in, as a first start has. */
    @After
    public void forgetTheSignIn() throws InterruptedException {
        JobEnv.forgetTheSignIn();
    }

    /** Signs in on the login screen as LaunchManager opens it, by the given row; returns the screen. */
    private static LoginActivity signIn(Intent intent, int row) throws Exception {
        // The privacy box is ticked before the chosen sign-in row is tapped, the order a user
        // follows.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.cb_privacy_policy).performClick();
        login.findViewById(row).performClick();
        // The WeChat row's start is recorded on the application, so WXEntryActivity is built from
        // that intent to carry the sign-in on before the screen can finish.
        if (row == R.id.w1_layout) {
            Robolectric.buildActivity(WXEntryActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()).setup();
        }
        JobEnv.await(login::isFinishing);
        return login;
    }

    /** Whether the current account's row (after the first header) shows the text, once the list is laid out. */
    private static boolean currentRowShows(RecyclerView list, String text) {
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView bind its rows;
        // without a layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the header, so position 1 is the current account's row.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        return row != null && JobEnv.shows(row.itemView, text);
    }

    @Test
    public void addingBobSwitchesToHim() throws Exception {
        JobEnv.app();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The WeChat package is installed in the shadow package manager before any WeChat row is
        // used.
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
        signIn(new Intent(app, LoginActivity.class).putExtra("REQUEST_TYPE", 3), R.id.a1_layout);
        JobEnv.gameChosen();
        assertEquals("Alice", JobEnv.me().get("nickname").getAsString());

        // a lost login state (a -30002 answer) signs out with this broadcast
        boolean[] signedOut = new boolean[1];
        BroadcastReceiver signOut = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signedOut[0] = true;
            }
        };
        // The receiver only flags the logout broadcast, so a sign-out caused by the switch can be
        // asserted against.
        app.registerReceiver(signOut, new IntentFilter("action_tencent_game_tool_logout"), Context.RECEIVER_NOT_EXPORTED);

        UiRouter.openPage(app, "accountSwitch");
        // The router starts the page through the application context, so its intent is read from
        // the application's shadow.
        ActivityController<AccountManagerActivity> controller = Robolectric.buildActivity(AccountManagerActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        AccountManagerActivity switcher = controller.get();
        RecyclerView list = switcher.findViewById(IdRes.accountList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // rows: header, Alice (current), the add row
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity shadow = Shadows.shadowOf(switcher);
        JobEnv.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadow.getNextStartedActivityForResult();
        LoginActivity login = signIn(toLogin.intent, R.id.w1_layout);
        // The login result is handed back by hand, since Robolectric does not route results
        // between separately built activities.
        shadow.receiveResult(toLogin.intent, Shadows.shadowOf(login).getResultCode(), Shadows.shadowOf(login).getResultIntent());

        // Both conditions are polled together, so the row is relaid out on each try until the
        // switch has finished on both sides.
        JobEnv.await(() -> "10002".equals(AccountManager.getUserId()) && currentRowShows(list, "Bob"));
        assertEquals("Bob", JobEnv.me().get("nickname").getAsString());
        assertEquals(JobEnv.me().get("token").getAsString(), AccountManager.getToken());
        assertFalse("signed out after the switch", signedOut[0]);
        // The receiver is unregistered and the screen destroyed so nothing outlives this test in
        // the shared process.
        app.unregisterReceiver(signOut);
        controller.pause().stop().destroy();
    }
}
