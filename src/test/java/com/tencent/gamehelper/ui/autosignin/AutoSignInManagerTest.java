/*
 * Calls AutoSignInManager.checkCurrentGameSignIn directly on a bare FragmentActivity after setting
 * the current sub-game to 10011, and checks which dialog it attaches. When the user's roles of
 * game 10011 are fetched first, AutoSignInDialog appears and shows day 1, +20 and the gift name.
 * In that case the server has today's sign-in for role 3000111 and isSignedInToday is true.
 * Without those roles, AutoSignInNoRoleDialog appears with two gift images and no sign-in is
 * stored. In both tests, closing the dialog must run the completion callback, and forget resets
 * the stored keys and the sub-game in finally.
 */
package com.tencent.gamehelper.ui.autosignin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.GetRolesScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.standin.StandInServer;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Choosing the auto sign-in game signs its main role in for today and shows the day's rewards. */
@RunWith(RobolectricTestRunner.class)
public class AutoSignInManagerTest {

    @Test
    public void subGameChoiceSignsTheMainRoleInForToday() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // A one-element flag array set by the scene callback, whatever its flag or code. The await
        // uses it to see that the fetch has finished.
        boolean[] roles = new boolean[1];
        GetRolesScene getRoles = new GetRolesScene(10011, "Sample Shooter");   // the user's roles of that game, as the app fetches them
        getRoles.setCallback((flag, code, msg, data, extra) -> roles[0] = true);
        // The manager is called only after the callback fires, so the fetched roles are in place
        // before the check runs.
        SceneCenter.getInstance().sendWithPriority(getRoles);
        JobEnv.await(() -> roles[0]);
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            // The sub-game is set before the check, which is named for the current game.
            GameManager.getInstance().setCurrentSubGameId(10011);
            boolean[] done = new boolean[1];
            AutoSignInManager.checkCurrentGameSignIn(home.get(), () -> done[0] = true);   // as the home page does on a sub-game change

            JobEnv.await(() -> home.get().getSupportFragmentManager().findFragmentByTag("AutoSignInDialog") != null);
            DialogFragment dialog = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("AutoSignInDialog");
            // Day, fire value and gift name are the values the server seed gives the first sign-in
            // day.
            assertEquals("1", ((TextView) dialog.requireView().findViewById(IdRes.tvBonusDay)).getText().toString());
            assertEquals("+20", ((TextView) dialog.requireView().findViewById(IdRes.tvFireval)).getText().toString());
            assertEquals("First-Day Crate", ((TextView) dialog.requireView().findViewById(IdRes.tvGiftName)).getText().toString());
            LocalDate now = LocalDate.now();
            // Same date number as the job test: year times 10000 plus month times 100 plus day.
            assertTrue(server.store().hasPair("signins", 3000111, now.getYear() * 10000L + now.getMonthValue() * 100 + now.getDayOfMonth()));
            assertTrue(AutoSignInManager.isSignedInToday(10011));
            // Cancel closes the dialog; the await then requires that the completion callback ran.
            dialog.requireView().findViewById(IdRes.btnCancel).performClick();
            JobEnv.await(() -> done[0]);
        } finally {
            forget();
            home.pause().stop().destroy();
        }
    }

    @Test
    public void withoutARoleTheGiftsOfBindingOneAreShown() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();   // no role of the auto sign-in game on this device
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            GameManager.getInstance().setCurrentSubGameId(10011);
            boolean[] done = new boolean[1];
            AutoSignInManager.checkCurrentGameSignIn(home.get(), () -> done[0] = true);

            JobEnv.await(() -> home.get().getSupportFragmentManager().findFragmentByTag("AutoSignInNoRoleDialog") != null);
            View dialog = ((DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("AutoSignInNoRoleDialog")).requireView();
            // Gift slot 2 is visible and slot 3 is gone, matching the seed's two gifts.
            assertEquals(View.VISIBLE, dialog.findViewById(com.tencent.gamehelper.R.id.iv_bonus_2).getVisibility());   // the seed's two gifts
            assertEquals(View.GONE, dialog.findViewById(com.tencent.gamehelper.R.id.iv_bonus_3).getVisibility());
            // The signins table must stay empty: without a role, no sign-in is sent.
            assertEquals(0, server.store().list("signins").size());   // nothing signed without a role
            dialog.findViewById(com.tencent.gamehelper.R.id.iv_close).performClick();
            JobEnv.await(() -> done[0]);
        } finally {
            forget();
            home.pause().stop().destroy();
        }
    }

    /** Drops what the check keeps on the device (the day signed, the week's no-role dialog) and the sub-game choice. */
    private static void forget() {
        // Both keys carry game 10011 and the current user id, so forget has to run while
        // AccountManager still returns the same user.
        ConfigStore.getInstance().removeSync("auto_signin_last_date_10011_" + AccountManager.getUserId());
        ConfigStore.getInstance().removeSync("auto_signin_no_role_dialog_shown_10011_" + AccountManager.getUserId());
        GameManager.getInstance().setCurrentSubGameId(20001);
    }
}
