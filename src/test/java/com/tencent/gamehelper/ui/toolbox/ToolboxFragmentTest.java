package com.tencent.gamehelper.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.bible.router.Router;
import com.tencent.gamehelper.IdRes;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.bridge.SkinBridge;
import com.tencent.gamehelper.bridge.storage.StorageInitializer;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.transfer.ButtonHandler;
import com.tencent.gamehelper.ui.information.schedule.InforScheduleCourseListActivity;
import com.tencent.gamehelper.ui.information.StaticRefHolder;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.utils.TimeTracer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The toolbox tab (toolbox_btn) shows the buttons the server lists for it (/game/buttons), and a button
 * opens where its uri routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolboxFragmentTest {
    private JsonObject game;
    private JsonArray menu;

    @Test
    public void tabButtonsShownAndOneOpensItsScreen() throws Exception {
        StandInServer server = JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        SkinBridge.install();
        ImageLoader2.getLoader();   // as MainApplication inits its image loader: Glide's view tag key before any image request
        StorageInitializer.init(app);
        Router.init(app);
        new ButtonHandler().onCreate(app);   // the module manager starts it: the jump handlers
        StaticRefHolder.cache = new TimeTracer("AppLaunch", "");   // as MainApplication does

        // the current game's menu has a toolbox tab (type 10013, button id 6) in place of its last tab
        game = server.store().first("games", g -> g.get("id").getAsLong() == JobEnv.GATHERING_ZONE);
        menu = game.getAsJsonArray("menuInfo").deepCopy();
        JsonObject toolbox = new JsonObject();
        toolbox.addProperty("buttonId", 6);
        toolbox.addProperty("type", 10013);
        toolbox.addProperty("name", "Toolbox");
        game.getAsJsonArray("menuInfo").set(4, toolbox);
        JobEnv.gameChosen();   // the start path's game setting fills the local games

        // the main screen's tab switch, in a host with the tab container
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(IdRes.tabContentContainer);
        host.setContentView(container);
        FragmentFactory.getInstance().init(host.getSupportFragmentManager());
        FragmentFactory.getInstance().changeFragment(6, host, null);

        View[] schedule = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            schedule[0] = JobEnv.childShowing(container, GridView.class, "Schedule");
            return schedule[0] != null;
        });
        GridView grid = (GridView) schedule[0].getParent();
        grid.performItemClick(schedule[0], grid.indexOfChild(schedule[0]), 0);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the button opened nothing", next);
        assertEquals(InforScheduleCourseListActivity.class.getName(), next.getComponent().getClassName());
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
