package com.tencent.gamehelper.ui.autosignin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.game.CGameSelectActivity;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.signin.SignInActivity;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The auto sign-in as a user goes: from the start, a QQ sign-in and the auto sign-in game's zone chosen (the zone gathering it, or the game alone), the main screen's pop-ups end
 * with the automatic sign-in dialog, the server signs the role in for today, and the dialog's button opens the
 * sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSignInJobTest {

    @Test
    public void choosingTheShooterZoneSignsInOnTheMainScreen() throws Exception {
        signsInOnTheMainScreenAfterChoosing("Shooter Zone", null);
    }

    /** The shooter chosen as a zone of its own: it is its own last game, the one the auto sign-in signs in. */
    @Test
    public void choosingTheShooterAloneSignsInOnTheMainScreen() throws Exception {
        signsInOnTheMainScreenAfterChoosing("Sample Shooter", null);
    }

    /** The user leaves the main screen as soon as it opens and comes back: its pop-ups go on to the sign-in. */
    @Test
    public void leavingTheMainScreenDuringItsPopUpsStillLeadsToTheSignIn() throws Exception {
        signsInOnTheMainScreenAfterChoosing("Sample Shooter", null, true);
    }

    /** The game has a home pop-up ad without a picture: the pop-ups after the ad still come. */
    @Test
    public void aPopUpAdWithoutAPictureStillLeadsToTheSignIn() throws Exception {
        // The ad record has no picture field. It is stored on the server before the app starts, so
        // the main screen meets it among its pop-ups.
        signsInOnTheMainScreenAfterChoosing("Sample Shooter", JsonParser.parseString(
                "{gameId: 10011, parentId: 0, category: 6, buttonId: 320001, name: 'Welcome', type: 10005}").getAsJsonObject());
    }

    /**
     * Overload that keeps the main screen in the foreground throughout.
     */
    private static void signsInOnTheMainScreenAfterChoosing(String zoneName, JsonObject popUpAd) throws Exception {
        signsInOnTheMainScreenAfterChoosing(zoneName, popUpAd, false);
    }

    private static void signsInOnTheMainScreenAfterChoosing(String zoneName, JsonObject popUpAd, boolean leaveAndReturn) throws Exception {
        // The server returned here is used both to seed the pop-up ad and for the final sign-in
        // check.
        StandInServer server = JobEnv.app();
        if (popUpAd != null) {
            server.store().add("gameButtons", popUpAd);
        }
        // Without the privacy key and the saved login, the welcome screen shows the privacy dialog
        // and goes to login. The tag lookup below would return null if it did not.
        MmkvPrefs.getDefault().removeSync("_PrivacyStatement_1");   // a first start, with no saved login
        AccountManager.clearCurrentLoginUin();
        AccountManager.setLoginAccount(null);
        ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = start.get();
        // Idling commits the privacy dialog fragment before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment privacy = (DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag("tgt_privacy_statement_dialog");
        privacy.getView().findViewById(ViewIds.confirmButton).performClick();
        ShadowActivity shadowWelcome = Shadows.shadowOf(welcome);
        // Login is started for result. Robolectric also records that start in the plain
        // started-activity queue, so the next line drains it and the later peek sees the game
        // picker's intent.
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowWelcome.getNextStartedActivityForResult();
        shadowWelcome.getNextStartedActivity();
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup();
        LoginActivity login = loginScreen.get();
        login.findViewById(R.id.cb_privacy_policy).performClick();
        login.findViewById(R.id.a1_layout).performClick();   // QQ sign-in
        JobEnv.await(login::isFinishing);
        ShadowActivity shadowLogin = Shadows.shadowOf(login);
        // Robolectric does not pass results between separately built activities. The login's
        // result code and intent are handed back to the welcome screen by hand, which lets it go
        // on to the game picker.
        shadowWelcome.receiveResult(toLogin.intent, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivity() != null);
        Intent asLaunched = shadowWelcome.getNextStartedActivity();
        assertEquals(CGameSelectActivity.class.getName(), asLaunched.getComponent().getClassName());
        ActivityController<CGameSelectActivity> zoneScreen = Robolectric.buildActivity(CGameSelectActivity.class, asLaunched).setup();
        CGameSelectActivity select = zoneScreen.get();
        RecyclerView zones = select.findViewById(R.id.recycler_view);
        View[] zone = new View[1];
        // Each poll advances 20 ms and scrolls to the last row so that row is laid out. It then
        // searches the RecyclerView's children for the zone name.
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (zones.getAdapter() != null) {
                zones.scrollToPosition(zones.getAdapter().getItemCount() - 1);   // the zones are the list's last rows
            }
            zone[0] = JobEnv.childShowing(zones, RecyclerView.class, zoneName);
            return zone[0] != null;
        });
        zone[0].performClick();
        select.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity shadowSelect = Shadows.shadowOf(select);
        JobEnv.await(() -> shadowSelect.peekNextStartedActivity() != null);
        Intent main = shadowSelect.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        try {
            MainActivity screen = controller.get();
            if (leaveAndReturn) {   // to another app at once, and back a second later
                controller.pause().stop();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                controller.restart().start().resume();
            }
            JobEnv.await(() -> {   // the pop-ups before it (the game data notice) closed as the user closes them
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                Dialog notice = ShadowDialog.getLatestDialog();
                // Only a showing dialog whose view contains the notice's button text is closed
                // through cancel_button. Other dialogs are left alone, and polling continues until
                // AutoSignInDialog is attached.
                if (notice != null && notice.isShowing() && JobEnv.shows(notice.getWindow().getDecorView(), "知道了")) {
                    notice.findViewById(R.id.cancel_button).performClick();
                }
                return screen.getSupportFragmentManager().findFragmentByTag("AutoSignInDialog") != null;
            });
            LocalDate now = LocalDate.now();
            assertTrue("the role signed in today", server.store().hasPair("signins", 3000111,
                    now.getYear() * 10000L + now.getMonthValue() * 100 + now.getDayOfMonth()));
            DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AutoSignInDialog");
            dialog.requireView().findViewById(R.id.btn_confirm).performClick();
            // Idling after the confirm click lets the start run before the started-activity queue
            // is read.
            ShadowLooper.idleMainLooper();
            Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
            assertEquals(SignInActivity.class.getName(), page.getComponent().getClassName());
        } finally {
            // The key carries game 10011 and the current user id, so it is removed while
            // AccountManager still returns the same user.
            ConfigStore.getInstance().removeSync("auto_signin_last_date_10011_" + AccountManager.getUserId());
            GameManager.getInstance().setCurrentSubGameId(20001);
            // Deletes the local roles of game 10011 that the flow stored, and 20001 is restored as
            // the current sub-game on the line above.
            RoleStorage.getInstance().delList(RoleStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{"10011"}));
            // Screens are destroyed in reverse order of creation. FragmentFactory's shared
            // instance is released with them.
            controller.pause().stop().destroy();
            zoneScreen.pause().stop().destroy();
            loginScreen.pause().stop().destroy();
            start.pause().stop().destroy();
            FragmentFactory.getInstance().release();
        }
    }
}
