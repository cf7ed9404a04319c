package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.tencent.bible.router.Router;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.bridge.SkinBridge;
import com.tencent.gamehelper.bridge.storage.StorageInitializer;
import com.tencent.gamehelper.netscene.GameButtonsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.transfer.ButtonHandler;
import com.tencent.gamehelper.ui.netbar.NetbarActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A toolbox button the server lists under a tab (/game/buttons) that holds other buttons (JumpRouter
 * 10007) opens ChildrenFunctionActivity with them; clicking one goes where its uri routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChildrenFunctionActivityTest {

    @Test
    public void folderButtonListsItsButtonsAndOneOpensItsScreen() throws Exception {
        JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        SkinBridge.install();
        ImageLoader2.getLoader();   // as MainApplication inits its image loader: Glide's view tag key before any image request
        StorageInitializer.init(app);
        Router.init(app);
        StorageManager.getInstance().init();
        new ButtonHandler().onCreate(app);   // the module manager starts it: the jump handlers

        // the toolbox asks for the buttons of its tab (button id 6) of the current game (the gathering zone)
        JSONArray[] buttons = new JSONArray[1];
        GameButtonsScene scene = new GameButtonsScene(JobEnv.GATHERING_ZONE, 6);
        scene.setCallback((errType, errCode, msg, response, extra) -> buttons[0] = response.optJSONArray("data"));
        SceneCenter.getInstance().sendWithPriority(scene);
        JobEnv.await(() -> buttons[0] != null);
        JSONObject folder = buttons[0].getJSONObject(0);
        assertEquals(10007, folder.getInt("type"));

        // a click on it in the toolbox grid jumps with its JSON (HomePageAdapter)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpRouter.jumpWithJsonObject(host, folder);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("no children screen", opened);
        ChildrenFunctionActivity screen = Robolectric.buildActivity(ChildrenFunctionActivity.class, opened).setup().get();

        View[] netbars = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the grid lay out
            netbars[0] = JobEnv.childShowing(screen.getWindow().getDecorView(), GridView.class, "Netbars");
            return netbars[0] != null;
        });
        GridView grid = (GridView) netbars[0].getParent();
        grid.performItemClick(netbars[0], grid.indexOfChild(netbars[0]), 0);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the button opened nothing", next);
        assertEquals(NetbarActivity.class.getName(), next.getComponent().getClassName());
    }
}
