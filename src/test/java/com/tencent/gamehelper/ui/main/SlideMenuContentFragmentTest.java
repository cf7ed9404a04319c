/*
 * Each test builds the main screen's home tab by hand through homeTab: it registers the web route
 * provider, builds MainActivity, and has FragmentFactory show the bar entry of type 10010, which
 * must be a SlideMenuContentFragment. The first test waits for the server's functions in the grid,
 * clicks "Guide", and checks that WebViewActivity starts with that function's URL. The second
 * seeds two roles for the current game, saves the second as selected, and checks that the account
 * pager has two pages and starts on the saved one. Both destroy the activity and release
 * FragmentFactory in finally.
 */
package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview2.WebViewRouteProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen's home tab (home_btn, whose button id the game's menu parse sets to 0)
 * shows the function grid the server lists under it (/game/buttons), and a function opens its web page
 * through the jump handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuContentFragmentTest {

    @Test
    public void homeTabShowsServerFunctionsAndOneOpensItsPage() throws Exception {
        JobEnv.signedIn();
        ActivityController<MainActivity> controller = homeTab();
        try {
            View content = controller.get().findViewById(IdRes.tabContentContainer);
            // The grid is filled after the server's reply, so the cell is polled for rather than
            // looked up once.
            View guide = awaitCell(content, "Guide");
            assertNotNull(JobEnv.childShowing(content, GridView.class, "Netbars"));
            Application app = RuntimeEnvironment.getApplication();
            // Clears intents started while the screen opened, so the one read below can only come
            // from the click.
            shadowOf(app).clearNextStartedActivities();
            GridView grid = (GridView) guide.getParent();
            // The child's index is used as its adapter position, which holds while the grid's
            // first visible position is 0, as it is right after the first layout.
            grid.performItemClick(guide, grid.indexOfChild(guide), 0);
            ShadowLooper.idleMainLooper();

            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("the function opened nothing", next);
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("http://127.0.0.1/page/guide.html", next.getStringExtra("url"));
        } finally {
            controller.pause().stop().destroy();
            FragmentFactory.getInstance().release();
        }
    }

    @Test
    public void homeTabPagesTheGamesAccountsFromTheSavedOne() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        int game = GameManager.getCGameId();   // a game without role binding: its accounts show in the pager
        // Two roles, ids 1 and 2, with uins "uin1" and "uin2", both under the current game.
        for (long id = 1; id <= 2; id++) {
            Role role = new Role();
            role.f_roleId = id;
            role.f_gameId = game;
            role.f_uin = "uin" + id;
            RoleStorage.getInstance().add(role);
        }
        // The saved selection is kept per game id, so this key names the second role as the
        // selected account for this game.
        UserConfigManager.getInstance().putString("key_current_selected_account_" + game, "uin2");
        ActivityController<MainActivity> controller = homeTab();
        try {
            ViewPager pager = controller.get().findViewById(IdRes.accountPager);
            assertEquals(2, pager.getAdapter().getCount());
            // Item 1 is the second role, "uin2", so the pager opened on the saved account rather
            // than the first.
            assertEquals(1, pager.getCurrentItem());
        } finally {
            controller.pause().stop().destroy();
            FragmentFactory.getInstance().release();
        }
    }

    /** The main screen with its home tab shown, as its createHomeTabs / changeFragment show it. */
    private static ActivityController<MainActivity> homeTab() throws Exception {
        JobEnv.gameChosen();
        WebViewRouteProvider.INSTANCE.register();   // as the start screen's SdkInitHelper does: where web pages open
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // (for the app's own game id 0 the main screen's reloadMainPage builds no tabs by itself)
        MainActivity main = controller.get();
        // changeFragment below needs the factory bound to this activity's fragment manager first.
        FragmentFactory.getInstance().init(main.getSupportFragmentManager());
        List<HomePageFunction> bar = FragmentFactory.getBarFunctions(GameManager.getInstance().getCGameItem().f_gameId);
        // The bar entries are read for the current game; the one of type 10010 is the home entry,
        // and the test fails if there is none.
        HomePageFunction home = bar.stream().filter(f -> f.type == 10010).findFirst().orElse(null);
        assertNotNull("no home tab", home);
        assertTrue(FragmentFactory.getInstance().changeFragment(home.buttonId, main, null) instanceof SlideMenuContentFragment);
        return controller;
    }

    private static View awaitCell(View content, String text) throws InterruptedException {
        View[] cell = new View[1];
        JobEnv.await(() -> {
            // Each poll advances the main looper by 20 ms so pending layout and adapter work can
            // run before the next lookup.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            cell[0] = JobEnv.childShowing(content, GridView.class, text);
            return cell[0] != null;
        });
        return cell[0];
    }
}
