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
 * Jobs 1, 2: with no saved login the start goes to LoginActivity; a QQ sign-in is accepted by the server, and the
 * start goes on to the zone selection.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void qqSignInGoesOnFromWelcome() throws Exception {
        JobEnv.app();
        MmkvPrefs.getDefault().removeSync("_PrivacyStatement_1");   // a first start, with no saved login
        AccountManager.clearCurrentLoginUin();
        AccountManager.setLoginAccount(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment privacy = (DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag("tgt_privacy_statement_dialog");
        privacy.getView().findViewById(ViewIds.confirmButton).performClick();
        ShadowActivity shadowWelcome = Shadows.shadowOf(welcome);
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowWelcome.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        shadowWelcome.getNextStartedActivity();   // the same start, as recorded among plain starts

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        login.findViewById(R.id.cb_privacy_policy).performClick();
        login.findViewById(R.id.a1_layout).performClick();
        JobEnv.await(login::isFinishing);

        ShadowActivity shadowLogin = Shadows.shadowOf(login);
        assertEquals(Activity.RESULT_OK, shadowLogin.getResultCode());
        assertNotNull("the server knows the signed-in user", JobEnv.me());
        assertEquals(JobEnv.me().get("userId").getAsString(), AccountManager.getUserId());

        shadowWelcome.receiveResult(toLogin.intent, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        JobEnv.await(() -> shadowWelcome.peekNextStartedActivity() != null);
        Intent next = shadowWelcome.getNextStartedActivity();
        assertEquals(CGameSelectActivity.class.getName(), next.getComponent().getClassName());
        chooseZoneAndSeeMainScreen(next);
    }

    /**
     * Jobs 4 and 7 as the start goes on: the zone chosen on the selection screen becomes the current game, and the
     * main screen shows that game's tabs and drawer, its home tab's role card and its role card tab the player's
     * role.
     */
    private static void chooseZoneAndSeeMainScreen(Intent asLaunched) throws Exception {
        CGameSelectActivity select = Robolectric.buildActivity(CGameSelectActivity.class, asLaunched).setup().get();
        RecyclerView zones = select.findViewById(IdRes.recycler_view);
        View[] arena = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            arena[0] = JobEnv.childShowing(zones, RecyclerView.class, "Sample Arena");
            return arena[0] != null;
        });
        arena[0].performClick();
        select.findViewById(IdRes.btn_confirm).performClick();
        ShadowActivity shadowSelect = Shadows.shadowOf(select);
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper();
            return shadowSelect.peekNextStartedActivity() != null;
        });
        Intent main = shadowSelect.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(20001, GameManager.getCGameId());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        try {
            MainActivity screen = controller.get();
            ShadowLooper.idleMainLooper();
            RadioGroup tabs = screen.findViewById(IdRes.group);
            assertEquals(View.VISIBLE, tabs.getVisibility());
            assertNotNull("the drawer", screen.findViewById(IdRes.drawer_layout));
            View content = screen.findViewById(IdRes.tabContentContainer);
            JobEnv.await(() -> {   // the home tab's role card: the player's role in this game
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(content, "AliceBlade");
            });
            View roleTab = JobEnv.childShowing(tabs, RadioGroup.class, "Roles");
            assertNotNull("the game's role card tab", roleTab);
            roleTab.performClick();
            JobEnv.await(() -> {   // the role card tab lists the role's card
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                ListView cards = content.findViewById(IdRes.roleCardList);
                return cards != null && cards.isShown() && cards.getCount() == 1 && cards.getChildCount() == 1;
            });
        } finally {
            controller.pause().stop().destroy();
            FragmentFactory.getInstance().release();
        }
    }
}
