package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.ui.main.FragmentFactory;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The news tab of the CF IP gather game shows the server's channels of the chosen game
 * (sub-game 20001) as its tabs, and the first channel's articles.
 */
@RunWith(RobolectricTestRunner.class)
public class CFIPInfoFragmentTest {
    private ActivityController<BaseActivity> host;

    @Test
    public void newsTabShowsTheChosenGamesChannelsAndArticles() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();

        FrameLayout container = newsTab();

        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);   // lets the pages lay out
            return JobEnv.shows(container, "Latest") && JobEnv.shows(container, "Guides")
                    && JobEnv.shows(container, "Top plays of the week");
        });
        assertTrue(host.get().getSupportFragmentManager().findFragmentById(IdRes.tabContentContainer) instanceof CFIPInfoFragment);
    }

    @Test
    public void anArticleWithABlueTagShowsItsTag() throws Exception {
        JsonObject article = JobEnv.signedIn().store().byId("articles", "iInfoId", 500001);
        article.addProperty("ctext", "Hotfix");
        article.addProperty("ctextColor", 0x0066FF);   // a blue tag, no red in it
        JobEnv.gameChosen();

        FrameLayout container = newsTab();

        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return JobEnv.shows(container, "Season 3 patch notes") && JobEnv.shows(container, "Hotfix");
        });
    }

    /** The gather game's news tab, opened by the tab factory in a screen of its own. */
    private FrameLayout newsTab() {
        host = Robolectric.buildActivity(BaseActivity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        container.setId(IdRes.tabContentContainer);
        host.get().setContentView(container);
        FragmentFactory.getInstance().init(host.get().getSupportFragmentManager());
        FragmentFactory.getInstance().changeFragment(2, host.get(), null);
        return container;
    }

    /** Later tests in this sandbox get a new tab factory, as after the main screen's onDestroy. */
    @After
    public void leave() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        FragmentFactory.getInstance().release();
    }
}
