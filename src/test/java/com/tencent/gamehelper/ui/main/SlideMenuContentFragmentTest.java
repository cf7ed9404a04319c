package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.netscene.GameSettingScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 7: the game home tab (home_btn, the main screen's first tab) shows the function grid the server lists
 * for it (/game/buttons), and a function opens its target: "My page" (type 10015) the user's own home page.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuContentFragmentTest {
    private ActivityController<MainActivity> screen;

    @Test
    public void homeTabShowsServerFunctionsAndOneOpensItsScreen() throws Exception {
        JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        StorageManager.getInstance().init();   // the signed-in user's database, as after login
        boolean[] set = new boolean[1];
        GameSettingScene.sendSettingSkipSelect((errType, errCode, msg, response, extra) -> set[0] = true);
        JobEnv.await(() -> set[0] && GameStorage.getInstance().getItemByGameId(0) != null);

        // the main screen's tab switch to its home tab (the game's type 10010 menu entry, button 0)
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        FragmentFactory.getInstance().init(main.getSupportFragmentManager());
        FragmentFactory.getInstance().changeFragment(0, main, null);
        View root = main.getWindow().getDecorView();
        View[] myPage = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the lists lay out
            myPage[0] = cellShowing(root, "My page");
            return myPage[0] != null && JobEnv.shows(root, "Schedule");
        });
        GridView grid = (GridView) myPage[0].getParent();
        grid.performItemClick(myPage[0], grid.indexOfChild(myPage[0]), 0);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the function opened nothing", next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10001L, next.getLongExtra("TO_USER_ID", 0));
    }

    /** Leaves the main screen as the user does, which releases its tab factory. */
    @After
    public void leave() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        FragmentFactory.getInstance().release();
    }

    /** The grid cell (a direct child of a GridView) that shows the text. */
    private static View cellShowing(View view, String text) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (JobEnv.shows(grid.getChildAt(i), text)) {
                    return grid.getChildAt(i);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cellShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
