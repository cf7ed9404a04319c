package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.settings.R;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationActivity;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * In a zone that gathers no games (the seed's Sample Arena chosen as the zone), the account row asks for the
 * game's data authorisation once; after it is given there, the same row loads the account's roles.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRowAuthorizationTest {

    @Test
    public void accountRowLoadsRolesOnceAuthorised() throws Exception {
        JobEnv.signedIn();
        // Storage is initialised after sign-in and before the zone is chosen; both tests keep this
        // order.
        StorageManager.getInstance().init();
        JobEnv.ownZoneChosen(20001);
        AuthorizationManager.INSTANCE.refreshUserGameConfig(null);   // as the start path does after the games' settings
        Application app = RuntimeEnvironment.getApplication();
        AccountManageActivity2 manager = Robolectric.buildActivity(AccountManageActivity2.class,
                UiRouter.resolveIntent(app, "accountManager?gameId=20001")).setup().get();
        ListView accounts = manager.findViewById(IdRes.accountList);

        accountRow(accounts).performClick();
        // The start may follow asynchronous work, so the test polls with peek, which leaves the
        // intent queued, before get removes it.
        JobEnv.await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), next.getComponent().getClassName());
        AuthorizationActivity page = Robolectric.buildActivity(AuthorizationActivity.class, next).setup().get();
        // Confirm is clicked only once the game list shows the game, so the confirmation acts on a
        // loaded list.
        JobEnv.await(() -> JobEnv.shows(page.findViewById(R.id.game_list), "Sample Arena"));
        page.findViewById(R.id.btn_confirm).performClick();
        JobEnv.await(page::isFinishing);

        // The second click goes to a freshly built row of the same list. The test waits for the
        // toast text it expects after the roles load.
        accountRow(accounts).performClick();
        JobEnv.await(() -> "加载角色完毕".equals(ShadowToast.getTextOfLatestToast()));
        // Null means nothing has been started since the earlier get took the authorisation intent
        // off the queue, so the page is not asked for again.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** The account row loads every role of the account; the unbound AliceSpark shows and its 大号 makes it main. */
    @Test
    public void loadedRoleOfTheAccountBecomesMain() throws Exception {
        com.tencent.gamehelper.standin.StandInServer server = JobEnv.signedIn();
        StorageManager.getInstance().init();
        JobEnv.ownZoneChosen(20001);
        // Seeds an auth entry for game 20001 in place of the refresh call the other test makes.
        // The test then goes straight to the loaded roles, with no authorisation page to handle.
        JobEnv.config().add("auth", com.google.gson.JsonParser.parseString("{\"20001\":{\"account\":1,\"friend\":2}}"));
        Application app = RuntimeEnvironment.getApplication();
        AccountManageActivity2 manager = Robolectric.buildActivity(AccountManageActivity2.class,
                UiRouter.resolveIntent(app, "accountManager?gameId=20001")).setup().get();
        ListView accounts = manager.findViewById(IdRes.accountList);

        accountRow(accounts).performClick();
        // Uses a one-element array because a lambda can capture only effectively final locals. The
        // await's condition writes the found row into it.
        View[] spark = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);   // the list's reload after the roles are stored
            // Searches the account list's nested ListView children for the row showing the name;
            // each poll first advances the main looper by 50 ms.
            spark[0] = JobEnv.childShowing(accounts, ListView.class, "AliceSpark");
            return spark[0] != null;
        });
        spark[0].findViewById(IdRes.mainRoleButton).performClick();
        ShadowLooper.idleMainLooper();
        // Idling above lets the dialog opened by the button show, so the latest dialog is its
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.confirmButton).performClick();

        JobEnv.await(() -> {
            com.google.gson.JsonObject role = server.store().byId("roles", "roleId", 3000102);
            return role != null && role.get("isMainRole").getAsBoolean();
        });
    }

    private static View accountRow(ListView accounts) {
        // Builds row 0 fresh on each call, so each click goes to a view the adapter binds anew
        // rather than the one on screen.
        return accounts.getAdapter().getView(0, null, accounts).findViewById(IdRes.accountLayer);
    }
}
