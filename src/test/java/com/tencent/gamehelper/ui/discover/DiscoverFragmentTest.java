package com.tencent.gamehelper.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.netscene.GameButtonsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.netbar.NetbarActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 8: the discover tab (discover_btn) shows the functions the server lists for it (/game/buttons): a row
 * of simple buttons and a titled group; a button in the row opens where its uri routes.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private JsonObject game;
    private JsonArray menu;

    @Test
    public void discoverTabShowsServerFunctionsAndOneOpensItsScreen() throws Exception {
        StandInServer server = JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();

        // the current game's menu has a discover tab (type 10017, button id 7) in place of its last tab
        game = server.store().first("games", g -> g.get("id").getAsLong() == JobEnv.GATHERING_ZONE);
        menu = game.getAsJsonArray("menuInfo").deepCopy();
        JsonObject discover = new JsonObject();
        discover.addProperty("buttonId", 7);
        discover.addProperty("type", 10017);
        discover.addProperty("name", "Discover");
        game.getAsJsonArray("menuInfo").set(4, discover);
        JobEnv.gameChosen();   // the game setting stores the changed menu
        // an earlier visit of the tab fetched its buttons into the stored game (the tab's own request on opening)
        boolean[] fetched = new boolean[1];
        GameButtonsScene buttons = new GameButtonsScene(JobEnv.GATHERING_ZONE, 7);
        buttons.setCallback((errType, errCode, msg, response, extra) -> fetched[0] = true);
        SceneCenter.getInstance().sendWithPriority(buttons);
        JobEnv.await(() -> fetched[0]);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(IdRes.tabContentContainer);
        host.setContentView(container);
        FragmentFactory.getInstance().init(host.getSupportFragmentManager());
        FragmentFactory.getInstance().changeFragment(7, host, null);

        View[] netbars = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the lists lay out
            netbars[0] = JobEnv.childShowing(container, HorizontalListView.class, "Netbars");
            return netbars[0] != null && JobEnv.shows(container, "Events");
        });
        AdapterView<?> row = (AdapterView<?>) netbars[0].getParent();
        row.performItemClick(netbars[0], row.getFirstVisiblePosition() + row.indexOfChild(netbars[0]), 0);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the button opened nothing", next);
        assertEquals(NetbarActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Other tests in this sandbox see the seed's menu and a new tab factory, as after the main screen's onDestroy. */
    @After
    public void restoreMenu() {
        if (game != null) {
            game.add("menuInfo", menu);
        }
        FragmentFactory.getInstance().release();
    }
}
