/*
 * Drives a first start with no saved login through Robolectric, from the welcome screen's privacy
 * dialog through the login screen and zone selection to the main and role card screens. Each
 * screen is built by hand from the intent its predecessor recorded, so the test moves control
 * forward itself, and it hands the login result back to the welcome screen for the same reason.
 * JobEnv.await polls each condition until it holds, and JobEnv.me() is the server's record of the
 * signed-in user. AccountManager, MmkvPrefs and GameManager are process-wide, so the test resets
 * the saved login before it starts.
 */
package com.tencent.gamehelper.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.game.CGameSelectActivity;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import java.util.concurrent.TimeUnit;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * With no saved login the start goes to LoginActivity; a QQ sign-in is accepted by the server, and the
 * start goes on to the zone selection.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void qqSignInGoesOnFromWelcome() throws Exception {
        JobEnv.app();
        // Clearing the privacy flag, the current uin and the login account makes this a first
        // start; with a saved account, the welcome screen would sign in again by itself and go to
        // the main screen, as LaunchManagerTest shows.
        MmkvPrefs.getDefault().removeSync("_PrivacyStatement_1");   // a first start, with no saved login
        AccountManager.clearCurrentLoginUin();
        AccountManager.setLoginAccount(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling the main looper lets the privacy dialog fragment's commit run, so the lookup by
        // tag can find it.
        ShadowLooper.idleMainLooper();
        DialogFragment privacy = (DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag("tgt_privacy_statement_dialog");
        privacy.getView().findViewById(ViewIds.confirmButton).performClick();
        ShadowActivity shadowWelcome = Shadows.shadowOf(welcome);
        // The start to the login screen is polled for, not read at once, because it may be posted
        // after the click.
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowWelcome.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        // A start for a result is also recorded among plain starts, so it is drained here;
        // otherwise the later peekNextStartedActivity would return this login intent instead of
        // the zone selection.
        shadowWelcome.getNextStartedActivity();   // the same start, as recorded among plain starts

        // The login screen is built from the recorded intent, so it gets the extras the welcome
        // screen set.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        login.findViewById(R.id.cb_privacy_policy).performClick();
        login.findViewById(R.id.a1_layout).performClick();
        // The login screen finishing marks that the sign-in round trip has ended.
        JobEnv.await(login::isFinishing);

        ShadowActivity shadowLogin = Shadows.shadowOf(login);
        assertEquals(Activity.RESULT_OK, shadowLogin.getResultCode());
        assertNotNull("the server knows the signed-in user", JobEnv.me());
        // The server's user id and the locally kept one must agree, which shows the response was
        // stored.
        assertEquals(JobEnv.me().get("userId").getAsString(), AccountManager.getUserId());

        // Robolectric does not deliver results between separately built activities, so the login
        // screen's code and intent are passed back to the welcome screen here.
        shadowWelcome.receiveResult(toLogin.intent, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivity() != null);
        Intent next = shadowWelcome.getNextStartedActivity();
        // With a fresh account and no game chosen yet, the start goes on to zone selection rather
        // than the main screen.
        assertEquals(CGameSelectActivity.class.getName(), next.getComponent().getClassName());
        chooseZoneAndSeeMainScreen(next);
    }

    /**
     * As the start goes on, the zone chosen on the selection screen becomes the current game, and the
     * main screen shows that game's tabs (Me among them) and drawer, its home tab's role card the player's role, and
     * that card opens the role card screen listing it.
     */
    private static void chooseZoneAndSeeMainScreen(Intent asLaunched) throws Exception {
        CGameSelectActivity select = Robolectric.buildActivity(CGameSelectActivity.class, asLaunched).setup().get();
        RecyclerView zones = select.findViewById(IdRes.recycler_view);
        // A one-element array lets the polling lambda hand back the row it found, since captured
        // locals must be effectively final.
        View[] arena = new View[1];
        JobEnv.await(() -> {
            // Each poll idles the looper for 20 ms, enough for the RecyclerView to lay out and
            // bind its rows before the text search.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            arena[0] = JobEnv.childShowing(zones, RecyclerView.class, "Sample Arena");
            return arena[0] != null;
        });
        arena[0].performClick();
        select.findViewById(IdRes.btn_confirm).performClick();
        ShadowActivity shadowSelect = Shadows.shadowOf(select);
        // The looper is idled on each poll because the start of the main screen may be posted
        // after the confirm click.
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper();
            return shadowSelect.peekNextStartedActivity() != null;
        });
        Intent main = shadowSelect.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The assertion checks that the zone picked here became the current game.
        assertEquals(20001, GameManager.getCGameId());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        // This stays null until the role card screen is built, so the finally block tears down
        // only what exists.
        ActivityController<RoleCardActivity> cards = null;
        try {
            MainActivity screen = controller.get();
            ShadowLooper.idleMainLooper();
            RadioGroup tabs = screen.findViewById(IdRes.group);
            assertEquals(View.VISIBLE, tabs.getVisibility());
            assertNotNull("the drawer", screen.findViewById(IdRes.drawer_layout));
            View content = screen.findViewById(IdRes.tabContentContainer);
            JobEnv.await(() -> {   // the home tab's role card: the player's role in this game
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                // Polling is needed because the role card's text arrives from the server after the
                // tab is shown.
                return JobEnv.shows(content, "AliceBlade");
            });
            assertNotNull("the game's Me tab, the fifth", JobEnv.childShowing(tabs, RadioGroup.class, "Me"));
            content.findViewById(IdRes.roleCardContainer).performClick();   // the home tab's role card
            Intent toCards = Shadows.shadowOf(screen).getNextStartedActivity();
            assertEquals(RoleCardActivity.class.getName(), toCards.getComponent().getClassName());
            cards = Robolectric.buildActivity(RoleCardActivity.class, toCards).setup();
            View cardsRoot = cards.get().findViewById(android.R.id.content);
            JobEnv.await(() -> {   // the role card screen lists the role's card
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                ListView list = cardsRoot.findViewById(IdRes.roleCardList);
                // Exactly one adapter item and one laid-out child means the single role's card is
                // both loaded and on screen.
                return list != null && list.isShown() && list.getCount() == 1 && list.getChildCount() == 1;
            });
        } finally {
            // The role card screen is torn down before the main screen, in reverse order of
            // creation; the FragmentFactory instance is then released, as the other main-screen
            // tests also do on teardown.
            if (cards != null) {
                cards.pause().stop().destroy();
            }
            controller.pause().stop().destroy();
            FragmentFactory.getInstance().release();
        }
    }
}
