package com.tencent.gamehelper.speed.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.main.mainhelper.StartupRequestHelper;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview2.WebViewRouteProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 34: a tap on the recharge widget opens the app, and the main screen the start leads to opens the page the
 * tapped button names; a placed widget follows the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedRechargeWidgetActionActivityTest {

    @Test
    public void widgetTapOpensItsPageWhenTheAppStarts() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        WebViewRouteProvider.INSTANCE.register();   // as the start's SdkInitHelper does: web pages by route
        Application app = RuntimeEnvironment.getApplication();
        String recharge = "http://127.0.0.1/page/speed_recharge.html";
        Intent tap = new Intent(app, SpeedRechargeWidgetActionActivity.class)
                .putExtra("widget_action", "recharge").putExtra("app_widget_id", 7).putExtra("mall_jump_url", recharge);
        SpeedRechargeWidgetActionActivity activity = Robolectric.buildActivity(SpeedRechargeWidgetActionActivity.class, tap).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Intent page = null;
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && page == null; next = shadowOf(app).getNextStartedActivity()) {
                page = next.getComponent() != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            assertNotNull("the widget's page was not opened", page);
            assertEquals(recharge, page.getStringExtra("open_url"));
        } finally {
            main.pause().stop().destroy();
            FragmentFactory.getInstance().release();
        }
    }

    /**
     * Job 34: a widget placed before sign-in asks to sign in, shows the signed-in view once the user signs in, and
     * the user's speed role once the app has loaded it.
     */
    @Test
    public void placedWidgetFollowsTheSignIn() throws Exception {
        JobEnv.app();
        MmkvPrefs.getDefault().removeSync("_PrivacyStatement_1");   // a first start, with no saved login
        AccountManager.clearCurrentLoginUin();
        AccountManager.setLoginAccount(null);
        Application app = RuntimeEnvironment.getApplication();
        // the observer an earlier test's app started went with that app; this app's module init starts it anew
        ReflectionHelpers.setStaticField(SpeedRechargeWidgetRefreshObserver.class, "observing", false);
        SpeedRechargeWidgetRefreshObserver.INSTANCE.startObserving(app);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(SpeedRechargeWidgetProvider.class, R.layout.widget_small);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.login_group).getVisibility());

        ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = start.get();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("tgt_privacy_statement_dialog"))
                .getView().findViewById(ViewIds.confirmButton).performClick();
        ShadowActivity shadowWelcome = shadowOf(welcome);
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowWelcome.getNextStartedActivityForResult();
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup();
        LoginActivity login = loginScreen.get();
        login.findViewById(R.id.cb_privacy_policy).performClick();
        login.findViewById(R.id.a1_layout).performClick();   // QQ sign-in
        JobEnv.await(login::isFinishing);
        shadowWelcome.receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        try {
            JobEnv.await(() -> widgets.getViewFor(widget).findViewById(R.id.login_group).getVisibility() == View.GONE
                    && widgets.getViewFor(widget).findViewById(R.id.coupon_container).getVisibility() == View.VISIBLE);
            GameItem speed = new GameItem();
            speed.f_gameId = 20006;
            speed.f_role = true;
            StartupRequestHelper.INSTANCE.updateGameRoles(speed);   // as the Speed zone's start loads its games' roles
            JobEnv.await(() -> "AliceDrift".contentEquals(
                    ((TextView) widgets.getViewFor(widget).findViewById(R.id.role_name_text)).getText()));
        } finally {
            loginScreen.pause().stop().destroy();
            start.pause().stop().destroy();
        }
    }
}
