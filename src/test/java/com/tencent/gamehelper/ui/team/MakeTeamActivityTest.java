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
 * Job 31: the team-up screen asks the server for its team-up config; with no extra tabs configured it shows the
 * team page alone, without a tab strip. (A configured web tab does not open yet: see the report.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MakeTeamActivityTest {

    @Test
    public void showsTheTeamPage() throws Exception {
        JobEnv.signedIn();
        SkinBridge.install();   // the start path's module init (GameHelperModulesInitor) does this
        Router.init(RuntimeEnvironment.getApplication());
        WebViewRouteProvider.INSTANCE.register();   // as SdkInitHelper does: web pages for routed tabs
        MakeTeamActivity activity = Robolectric.buildActivity(MakeTeamActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_make_team);

        JobEnv.await(() -> tabs.getTabCount() == 1);
        assertEquals("组队", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals(View.GONE, tabs.getVisibility());
    }
}
