/*
 * Three widget flows are driven from tap intents shaped like the widget's buttons through
 * SpeedRechargeWidgetActionActivity, and each is followed to what it leaves behind. A recharge tap
 * finishes the activity and starts WelcomeActivity, and the MainActivity built after it starts
 * WebViewActivity with the tapped URL. A widget placed while signed out is checked before and
 * after a full welcome, privacy and QQ sign-in run, then again once the user's roles load. A
 * calendar tap is checked through its permission request to the subscribed state, kept both by
 * SpeedMallCalendar and by the saved widget state, with DeviceCalendar serving the calendar
 * provider calls.
 */
package com.tencent.gamehelper.speed.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
 * A tap on the recharge widget opens the app, and the main screen the start leads to opens the page the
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
        // The URL is only compared as a string, as the open_url extra of the page intent at the
        // end.
        String recharge = "http://127.0.0.1/page/speed_recharge.html";
        Intent tap = new Intent(app, SpeedRechargeWidgetActionActivity.class)
                .putExtra("widget_action", "recharge").putExtra("app_widget_id", 7).putExtra("mall_jump_url", recharge);
        // setup() runs create, start and resume, so the tap has been handled by the time get()
        // returns.
        SpeedRechargeWidgetActionActivity activity = Robolectric.buildActivity(SpeedRechargeWidgetActionActivity.class, tap).setup().get();

        assertTrue(activity.isFinishing());
        // The first started activity is the app's start screen, not the page: the page waits for
        // the main screen.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Robolectric does not launch started intents itself, so the main screen the start would
        // reach is built here by hand.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Intent page = null;
            // Drains the started-activity queue until the first intent aimed at WebViewActivity;
            // intents with no component and other screens the main screen starts are passed over,
            // and a null ends the queue.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && page == null; next = shadowOf(app).getNextStartedActivity()) {
                page = next.getComponent() != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            assertNotNull("the widget's page was not opened", page);
            assertEquals(recharge, page.getStringExtra("open_url"));
        } finally {
            main.pause().stop().destroy();
            // The factory is reached through getInstance(), so its state is released here so that
            // it does not carry into the next test.
            FragmentFactory.getInstance().release();
        }
    }

    /**
     * A widget placed before sign-in asks to sign in, shows the signed-in view once the user signs in, and
     * the user's speed role once the app has loaded it.
     */
    @Test
    public void placedWidgetFollowsTheSignIn() throws Exception {
        JobEnv.app();
        // Dropping the privacy key and the saved login makes the start show the privacy dialog and
        // then route to sign-in.
        MmkvPrefs.getDefault().removeSync("_PrivacyStatement_1");   // a first start, with no saved login
        AccountManager.clearCurrentLoginUin();
        AccountManager.setLoginAccount(null);
        Application app = RuntimeEnvironment.getApplication();
        // the observer an earlier test's app started went with that app; this app's module init starts it anew
        ReflectionHelpers.setStaticField(SpeedRechargeWidgetRefreshObserver.class, "observing", false);
        SpeedRechargeWidgetRefreshObserver.INSTANCE.startObserving(app);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Binds a small widget to the provider; idling the main looper lets its first update run
        // so the signed-out login group can be checked.
        int widget = widgets.createWidget(SpeedRechargeWidgetProvider.class, R.layout.widget_small);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.login_group).getVisibility());

        ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = start.get();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("tgt_privacy_statement_dialog"))
                .getView().findViewById(ViewIds.confirmButton).performClick();
        ShadowActivity shadowWelcome = shadowOf(welcome);
        // The welcome screen starts sign-in for a result, so the intent is taken from its
        // for-result queue.
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowWelcome.getNextStartedActivityForResult();
        // LoginActivity is built from that same intent so its result can be handed back to the
        // welcome screen.
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup();
        LoginActivity login = loginScreen.get();
        // The privacy checkbox is ticked first so the QQ sign-in tap goes ahead.
        login.findViewById(R.id.cb_privacy_policy).performClick();
        login.findViewById(R.id.a1_layout).performClick();   // QQ sign-in
        JobEnv.await(login::isFinishing);
        // Hands the login result to the welcome screen as onActivityResult would, which lets the
        // start carry on signed in.
        shadowWelcome.receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        try {
            // The widget shows it is signed in once its login group is gone and its coupon list is
            // visible.
            JobEnv.await(() -> widgets.getViewFor(widget).findViewById(R.id.login_group).getVisibility() == View.GONE
                    && widgets.getViewFor(widget).findViewById(R.id.coupon_container).getVisibility() == View.VISIBLE);
            GameItem speed = new GameItem();
            speed.f_gameId = 20006;
            speed.f_role = true;
            // A game with f_role set asks for that game's roles; the widget's role name follows
            // once they arrive.
            StartupRequestHelper.INSTANCE.updateGameRoles(speed);   // as the Speed zone's start loads its games' roles
            JobEnv.await(() -> "AliceDrift".contentEquals(
                    ((TextView) widgets.getViewFor(widget).findViewById(R.id.role_name_text)).getText()));
        } finally {
            loginScreen.pause().stop().destroy();
            start.pause().stop().destroy();
        }
    }

    /**
     * The large widget's 未授权日历 asks for the calendar permissions; once they are allowed, the coupon's
     * expiry event goes into the device calendar (its description holding the code id) and the coupon shows subscribed.
     */
    @Test
    public void calendarButtonAsksThenAddsTheCouponsReminder() throws Exception {
        JobEnv.app();
        Application app = RuntimeEnvironment.getApplication();
        // Registers DeviceCalendar under the com.android.calendar authority, so the calendar calls
        // made by the activity reach it.
        Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar");
        // The coupon starts UNAUTHORIZED, and its expiry equals the expire_at extra of the tap
        // below, so the tap's coupon matches the saved one.
        SpeedCoupon coupon = new SpeedCoupon("speed-c2", 1000, 5000, 1830000000000L, SpeedCouponStatus.USABLE, "", "speed-b2",
                SpeedCalendarStatus.UNAUTHORIZED, "speed-c2", null);
        // The state is saved first so that it can be read back after the tap to check the coupon's
        // new status.
        SpeedRechargeWidgetRepository.INSTANCE.saveState(app,
                new SpeedRechargeWidgetState(true, Collections.singletonList(coupon), "AliceDrift", "qq10001", "", ""));
        Intent tap = new Intent(app, SpeedRechargeWidgetActionActivity.class).putExtra("widget_action", "calendar_permission")
                .putExtra("coupon_id", "speed-c2").putExtra("expire_at", 1830000000000L).putExtra("app_widget_id", 3)
                .putExtra("account_uin", "qq10001");
        SpeedRechargeWidgetActionActivity activity = Robolectric.buildActivity(SpeedRechargeWidgetActionActivity.class, tap).setup().get();

        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the calendar button did not ask for the calendar permission", ask);
        // Robolectric does not answer the request itself: the permissions are granted, then the
        // result is passed by hand, 0 being PERMISSION_GRANTED for each.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {0, 0});
        assertTrue(activity.isFinishing());
        assertEquals(SpeedCalendarStatus.SUBSCRIBED, SpeedMallCalendar.INSTANCE.getCalendarStatus(app, "speed-c2"));
        assertEquals(SpeedCalendarStatus.SUBSCRIBED,
                SpeedRechargeWidgetRepository.INSTANCE.loadState(app).getCoupons().get(0).getCalendarStatus());
    }

    /** The device's calendar: rows per table, each query answering all rows of its table. */
    public static class DeviceCalendar extends ContentProvider {
        private final java.util.Map<String, List<ContentValues>> tables = new java.util.HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An unknown table answers an empty cursor; projection, selection and order are
            // ignored, and only _id and description come back.
            List<ContentValues> rows = tables.getOrDefault(uri.getPathSegments().get(0), new ArrayList<>());
            String[] columns = {"_id", "description"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) cursor.addRow(new Object[] {row.get("_id"), row.get("description")});
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Each inserted row is a copy of the values given, with a 1-based _id taken from its
            // place in the table: a third insert into "events" gets _id 3 and returns .../events/3
            // with the query string removed.
            List<ContentValues> rows = tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
            ContentValues row = new ContentValues(values);
            row.put("_id", rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override public String getType(Uri uri) { return null; }
    }
}
