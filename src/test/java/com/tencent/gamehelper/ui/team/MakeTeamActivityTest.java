package com.tencent.gamehelper.ui.team;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.tencent.bible.router.Router;
import com.google.android.material.tabs.TabLayout;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.bridge.SkinBridge;
import com.tencent.gamehelper.webview2.WebViewRouteProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The team-up screen (the drawer's Make team entry, route make_team_page) asks the server for the game's
 * team-up config: the built-in team page comes first, the server's tabs follow it in a visible tab strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MakeTeamActivityTest {

    @Test
    public void showsTheTeamPageAndTheGamesTabs() throws Exception {
        JobEnv.signedIn();
        SkinBridge.install();   // the start path's module init (GameHelperModulesInitor) does this
        Router.init(RuntimeEnvironment.getApplication());
        WebViewRouteProvider.INSTANCE.register();   // as SdkInitHelper does: web pages for routed tabs
        MakeTeamActivity activity = Robolectric.buildActivity(MakeTeamActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_make_team);

        // the server's team-up tabs of the current game, after the page's own 组队 (with no zone chosen, every game's)
        JobEnv.await(() -> tabs.getTabCount() >= 2);
        assertEquals("组队", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Team board", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }
}
