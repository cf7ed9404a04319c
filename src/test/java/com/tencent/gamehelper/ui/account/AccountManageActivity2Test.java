/*
 * Tests AccountManageActivity2 under Robolectric, opened through the router route
 * "accountManager?gameId=20001" after JobEnv signs the user in and chooses a game. One test checks
 * that a single back press finishes the activity once the account list is showing. The other
 * stores two roles of game 20001 in RoleStorage, one main and one not. It then compares the colour
 * of the app theme's mainRoleButtonBackground drawable with each row's main-role button
 * background. Both tests tear their controller down through pause, stop and destroy.
 */
package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The rule skinned screens rest on: the role manager (its accountManager route) paints its main role's button
 * through the app's skin (SkinThemeManager.registerSkinView), from the game theme MainApplication applied at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManageActivity2Test {

    /**
     * Builds an in-memory role of game 20001. The uin is read from AccountManager when this is
     * called, so the test calls it only after JobEnv.signedIn.
     */
    private static Role role(long id, String name, boolean main) {
        Role role = new Role();
        role.f_roleId = id;
        role.f_roleName = name;
        role.f_gameId = 20001;
        role.f_uin = AccountManager.getUin();
        role.f_isMainRole = main;
        return role;
    }

    /** The main-role button of the list row that shows the role's name. */
    private static View mainRoleButton(ListView list, String name) {
        // Each row is built fresh from the adapter with no recycled view. The first row showing
        // the name gives its button. Null means no row shows it yet, and the await below keeps
        // polling on that.
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (JobEnv.shows(row, name)) {
                return row.findViewById(IdRes.mainRoleButton);
            }
        }
        return null;
    }

    /**
     * Returns the default colour of a GradientDrawable's colour state list. Any other drawable, or
     * null, gives 0 because the instanceof check fails.
     */
    private static int colour(Drawable drawable) {
        return drawable instanceof GradientDrawable ? ((GradientDrawable) drawable).getColor().getDefaultColor() : 0;
    }

    /** The game picker starts hidden, so one back leaves the account page. */
    @Test
    public void oneBackLeavesThePage() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<AccountManageActivity2> controller = Robolectric.buildActivity(AccountManageActivity2.class,
                UiRouter.resolveIntent(RuntimeEnvironment.getApplication(), "accountManager?gameId=20001")).setup();
        // The list must already show the seed account before back is pressed, so the page is known
        // to have opened on the account list rather than the game picker.
        assertTrue(JobEnv.shows(controller.get().findViewById(IdRes.accountList), "Alice"));
        controller.get().onBackPressed();   // the back key
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void mainRoleButtonTakesTheSkin() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        // the roles as the role list requests store them
        RoleStorage.getInstance().add(role(3000101, "AliceBlade", true));
        RoleStorage.getInstance().add(role(3000102, "AliceSpark", false));
        Application app = RuntimeEnvironment.getApplication();
        TypedValue skin = new TypedValue();
        // Resolves the attribute on the application theme with resolveRefs true, so
        // skin.resourceId names the drawable the theme points to. The expected colour therefore
        // comes from the theme applied to the app, not from the activity.
        app.getTheme().resolveAttribute(R.attr.mainRoleButtonBackground, skin, true);
        int skinColour = colour(app.getDrawable(skin.resourceId));

        ActivityController<AccountManageActivity2> controller = Robolectric.buildActivity(AccountManageActivity2.class,
                UiRouter.resolveIntent(app, "accountManager?gameId=20001")).setup();
        ListView list = controller.get().findViewById(IdRes.accountList);
        // Waits until the non-main role's row can be found, which means both stored roles have
        // reached the list before the colours are read.
        JobEnv.await(() -> mainRoleButton(list, "AliceSpark") != null);

        // The main role's button must carry the skin colour and the other role's button must not,
        // so a skin applied to every row, or to none, fails one of the two checks.
        assertEquals(skinColour, colour(mainRoleButton(list, "AliceBlade").getBackground()));
        assertNotEquals(skinColour, colour(mainRoleButton(list, "AliceSpark").getBackground()));
        controller.pause().stop().destroy();
    }
}
