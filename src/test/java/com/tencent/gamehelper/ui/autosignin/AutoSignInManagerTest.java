package com.tencent.gamehelper.ui.autosignin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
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

/** Job 29: choosing the auto sign-in game signs its main role in for today and shows the day's rewards. */
@RunWith(RobolectricTestRunner.class)
public class AutoSignInManagerTest {

    @Test
    public void subGameChoiceSignsTheMainRoleInForToday() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        boolean[] roles = new boolean[1];
        GetRolesScene getRoles = new GetRolesScene(10011, "Sample Shooter");   // the user's roles of that game, as the app fetches them
        getRoles.setCallback((flag, code, msg, data, extra) -> roles[0] = true);
        SceneCenter.getInstance().sendWithPriority(getRoles);
        JobEnv.await(() -> roles[0]);
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            GameManager.getInstance().setCurrentSubGameId(10011);
            boolean[] done = new boolean[1];
            AutoSignInManager.checkCurrentGameSignIn(home.get(), () -> done[0] = true);   // as the home page does on a sub-game change

            JobEnv.await(() -> home.get().getSupportFragmentManager().findFragmentByTag("AutoSignInDialog") != null);
            DialogFragment dialog = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("AutoSignInDialog");
            assertEquals("1", ((TextView) dialog.requireView().findViewById(IdRes.tvBonusDay)).getText().toString());
            assertEquals("+20", ((TextView) dialog.requireView().findViewById(IdRes.tvFireval)).getText().toString());
            assertEquals("First-Day Crate", ((TextView) dialog.requireView().findViewById(IdRes.tvGiftName)).getText().toString());
            LocalDate now = LocalDate.now();
            assertTrue(server.store().hasPair("signins", 3000111, now.getYear() * 10000L + now.getMonthValue() * 100 + now.getDayOfMonth()));
            assertTrue(AutoSignInManager.isSignedInToday(10011));
            dialog.requireView().findViewById(IdRes.btnCancel).performClick();
            JobEnv.await(() -> done[0]);
        } finally {
            GameManager.getInstance().setCurrentSubGameId(20001);
            home.pause().stop().destroy();
        }
    }
}
