package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.common.util.AppVersion;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.game.CGameSelectActivity;
import com.tencent.gamehelper.ui.login.tel.BindTelActivity;
import com.tencent.gamehelper.ui.login.tel.BindingInfoActivity;
import com.tencent.gamehelper.ui.login.tel.TelCheckActivity;
import com.tencent.gamehelper.ui.personhomepage.newperson.PersonCenterActivity;
import com.tencent.gamehelper.ui.setting.HostSwitchActivity;
import com.tencent.gamehelper.ui.setting.UserContentSettingActivity;
import com.tencent.gamehelper.update.DownloadDialog;
import com.tencent.gamehelper.update.UpdatedDialog;
import com.tencent.gamehelper.utils.CallThrottler;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * As a user goes: the main screen's drawer button opens the drawer, whose rows (the server's
 * side menu of the game) lead to the zone switch and to settings, and settings to game management, sign-out, phone
 * binding and the debug tools.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    private ActivityController<MainActivity> main;

    @Test
    public void drawerOpensAndItsRowOpensSettings() throws Exception {
        Intent settings = fromDrawer("Settings");
        assertEquals(SetActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("the chosen zone", JobEnv.GATHERING_ZONE, settings.getIntExtra("game_ID", 0));
    }

    @Test
    public void drawerRowSwitchesTheZone() throws Exception {
        Intent zones = fromDrawer("Switch zone");
        assertEquals(CGameSelectActivity.class.getName(), zones.getComponent().getClassName());
        assertEquals("the side menu's source", 2, zones.getIntExtra("source", 0));
    }

    /** Sample Racer's drawer has the zone switch too, so a user in its zone can leave it. */
    @Test
    public void racerDrawerRowSwitchesTheZone() throws Exception {
        JobEnv.signedIn();
        com.tencent.gamehelper.storage.StorageManager.getInstance().init();
        JobEnv.ownZoneChosen(20002);
        Intent zones = openedFromDrawer("Switch zone");
        assertEquals(CGameSelectActivity.class.getName(), zones.getComponent().getClassName());
    }

    /** Sign-out in settings: the app, in the foreground, goes back to its welcome screen (and on to sign-in). */
    @Test
    public void signOutReturnsToTheWelcomeScreen() throws Exception {
        MainApplication.isForeground = false;   // a fresh process: only the app's activities make it foreground
        ReflectionHelpers.<Map<?, ?>>getField(CallThrottler.INSTANCE, "lastCallTimes").clear();   // nor a sign-out before
        SetActivity settings = settings();
        JsonObject me = JobEnv.me();
        settings.findViewById(R.id.logout_item).performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ViewIds.confirmButton).performClick();

        JobEnv.await(() -> {
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && WelcomeActivity.class.getName().equals(started.getComponent().getClassName());
        });
        JobEnv.await(() -> !me.has("token"));   // signed out on the server
    }

    /** A wrong SMS code: the server refuses it, and the screen says so and stays. */
    @Test
    public void wrongPhoneCodeShowsTheServersMessage() throws Exception {
        BindTelActivity screen = fromSettings(R.id.phone_container, BindTelActivity.class);
        ((TextView) screen.findViewById(R.id.phone_input)).setText("13800138000");
        screen.findViewById(R.id.tip_text).performClick();
        JobEnv.await(() -> JobEnv.me().has("smsCode"));
        ((TextView) screen.findViewById(R.id.code_input)).setText("000000".equals(JobEnv.me().get("smsCode").getAsString()) ? "000001" : "000000");
        screen.findViewById(R.id.submit_button).performClick();

        JobEnv.await(() -> "wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertFalse("no number bound", JobEnv.me().has("telNum"));
    }

    /** A bound number unbound: the check of the number tells the unbinds left this month, and the unbind goes through. */
    @Test
    public void boundNumberIsUnboundAfterTheCheck() throws Exception {
        Intent intent = fromDrawer("Settings");
        JobEnv.me().addProperty("telNum", "13800138000");   // bound before
        SetActivity settings = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        JobEnv.await(() -> ((TextView) settings.findViewById(R.id.phone_text)).length() > 0);   // the number shows
        settings.findViewById(R.id.phone_container).performClick();
        BindingInfoActivity info = Robolectric.buildActivity(BindingInfoActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.unbind_button).performClick();
        TelCheckActivity check = Robolectric.buildActivity(TelCheckActivity.class, Shadows.shadowOf(info).getNextStartedActivity()).setup().get();
        ((TextView) check.findViewById(R.id.phone_input)).setText("13800138000");
        check.findViewById(R.id.check_submit_button).performClick();

        JobEnv.await(() -> ShadowDialog.getLatestDialog() != null
                && JobEnv.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本月剩余解绑手机次数为3"));
        JobEnv.tapInDialog("确认");
        JobEnv.await(check::isFinishing);
        assertFalse(JobEnv.me().has("telNum"));
    }

    /** Settings' game management: a tap on a game's cell (its logo and name shown) adds the game to the user's. */
    @Test
    public void gameCellAddsTheGame() throws Exception {
        AddGameActivity screen = fromSettings(R.id.gather_game_manage_item, AddGameActivity.class);
        GridView games = screen.findViewById(R.id.game_grid_view);
        View[] racer = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the grid lay out
            racer[0] = JobEnv.childShowing(games, GridView.class, "Sample Racer");
            return racer[0] != null;
        });
        assertTrue("the name shows", racer[0].findViewById(R.id.game_name).getHeight() > 0);
        racer[0].findViewById(R.id.game_container).performClick();

        JobEnv.await(() -> JobEnv.me().getAsJsonArray("myGameIds").toString().contains("20002"));
    }

    /**
     * With a newer release on the server, settings' check-update row offers it in the update dialog; 立即更新
     * downloads the package the server names (in two ranges) and, whole and of its MD5, offers to install it.
     */
    @Test
    public void checkUpdateRowOffersTheNewerRelease() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("versionCode", AppVersion.getBuildNumber(RuntimeEnvironment.getApplication()) + 1);
        release.addProperty("clientVersion", "9.9.9");
        release.addProperty("apkURL", "/apk/helper-9.9.9.apk");   // a package the server hands out
        release.addProperty("content", "Faster zone lists");
        release.addProperty("force", false);
        JobEnv.signedIn().store().add("releases", release);
        SetActivity settings = settings();
        JobEnv.await(() -> settings.findViewById(R.id.new_version_tip).isShown());   // the check's dot
        settings.findViewById(R.id.check_update_item).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdatedDialog && dialog.isShowing());
        assertTrue(JobEnv.shows(dialog.getWindow().getDecorView(), "发现新版本"));
        assertTrue(JobEnv.shows(dialog.getWindow().getDecorView(), "Faster zone lists"));
        assertTrue(JobEnv.shows(dialog.findViewById(ViewIds.btnPositive), "立即更新"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // shared storage with room for it
        ShadowStatFs.registerStats("/", 262144, 131072, 131072);
        dialog.findViewById(ViewIds.btnPositive).performClick();
        JobEnv.await(() -> settings.getSupportFragmentManager().findFragmentByTag("show_download_choose") != null);
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("show_download_choose")).requireView()
                .findViewById(R.id.confirm_button).performClick();   // on mobile data: 确认
        JobEnv.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog
                && ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).isEnabled());
        assertTrue(JobEnv.shows(ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive), "立即安装"));
    }

    @Test
    public void debugRowOpensTheHostSwitch() throws Exception {
        fromSettings(R.id.debug_item, HostSwitchActivity.class);
    }

    /** Settings' 个人信息 > 内容与动态 > 发帖记录 opens the player's own person centre, with its tab pages. */
    @Test
    public void postRecordOpensOwnPersonCentre() throws Exception {
        ManagePersonalInfoActivity info = fromSettings(R.id.personal_info_item, ManagePersonalInfoActivity.class);
        ListView rows = info.findViewById(R.id.info_list_view);
        ShadowLooper.idleMainLooper();
        View row = JobEnv.childShowing(rows, ListView.class, "内容与动态");
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        UserContentSettingActivity records = Robolectric.buildActivity(UserContentSettingActivity.class,
                Shadows.shadowOf(info).getNextStartedActivity()).setup().get();
        View[] posts = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            posts[0] = JobEnv.childShowing(records.findViewById(R.id.setting_recyclerview), RecyclerView.class, "发帖记录");
            return posts[0] != null;
        });
        posts[0].performClick();

        Intent centre = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonCenterActivity.class.getName(), centre.getComponent().getClassName());
        ActivityController<PersonCenterActivity> screen = Robolectric.buildActivity(PersonCenterActivity.class, centre).setup();
        try {
            View root = screen.get().getWindow().getDecorView();
            JobEnv.await(() -> {   // Alice's own centre (not a guest's page) with its tab pages
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                ViewGroup tabs = root.findViewById(R.id.tab_container);
                return JobEnv.shows(root, "Alice") && tabs != null && JobEnv.childShowing(tabs, tabs.getClass(), "Roles") != null;
            });
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The Me tab's menu button opens its menu over the page; closed again, the tabs still switch. */
    @Test
    public void meTabMenuOpensAndTheTabsStillSwitch() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = main.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.findViewById(R.id.content_fragment_4).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.findViewById(R.id.tgt_title_nav_menu).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DialogFragment menu = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("base_left_slider");
        assertTrue("the menu's rows", JobEnv.shows(menu.getDialog().getWindow().getDecorView(), "Switch zone"));

        menu.getView().findViewById(R.id.mask_view).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.content_fragment_0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("the menu closed", menu.isAdded());
        assertTrue("Home shows", JobEnv.shows(screen.findViewById(R.id.tab_content_container), "Game Helper"));
    }

    /** The screen that a settings row opens. */
    private <T extends Activity> T fromSettings(int row, Class<T> screen) throws Exception {
        SetActivity settings = settings();
        settings.findViewById(row).performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Settings as the drawer's settings row opens it. */
    private SetActivity settings() throws Exception {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class, fromDrawer("Settings")).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Signs in, opens the main screen and its drawer, taps the drawer row showing the text; returns what it started. */
    private Intent fromDrawer(String row) throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        return openedFromDrawer(row);
    }

    /** Opens the main screen of the chosen zone and its drawer, taps the drawer row showing the text; returns what it started. */
    private Intent openedFromDrawer(String row) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = main.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the drawer's menu is added a second after the start
        screen.findViewById(IdRes.drawerButton).performClick();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        ListView rows = screen.findViewById(R.id.panel_list);
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);   // a frame of the drawer's slide
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) && JobEnv.childShowing(rows, ListView.class, row) != null;
        });
        View shown = JobEnv.childShowing(rows, ListView.class, row);
        int position = rows.getPositionForView(shown);
        rows.performItemClick(shown, position, rows.getItemIdAtPosition(position));
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertTrue("the row starts a screen", started != null);
        return started;
    }

    @After
    public void closeMainScreen() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        FragmentFactory.getInstance().release();
    }
}
