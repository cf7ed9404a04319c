package com.tencent.gamehelper.ui.netbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.router.Router;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.vangogh.ImageLoader2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.bridge.SkinBridge;
import com.tencent.gamehelper.bridge.storage.StorageInitializer;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The netbar screen (route netbar) lists the server's netbars around the located user, maps them, and opens
 * a netbar's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetbarActivityTest {

    @Test
    public void nearbyNetbarsListedAndMapped() throws Exception {
        JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        SkinBridge.install();
        ImageLoader2.getLoader();   // as MainApplication inits its image loader: Glide's view tag key before any image request
        StorageInitializer.init(app);
        Router.init(app);
        StorageManager.getInstance().init();
        System.setProperty("standin.location", "31.2304,121.4737");   // the location stand-in's fix
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        NetbarActivity activity = Robolectric.buildActivity(NetbarActivity.class, UiRouter.resolveIntent(app, "netbar"))
                .setup().get();

        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the list lay out
            return JobEnv.shows(activity.getWindow().getDecorView(), "Pixel Cafe")
                    && JobEnv.shows(activity.getWindow().getDecorView(), "Night Owl Netbar");
        });

        // the action icon switches to the map: the netbars around its centre are its markers
        activity.findViewById(ViewIds.actionIcon).performClick();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View map = activity.findViewById(NetbarViewIds.viewIdLowerW);
            return map != null && JobEnv.shows(map, "Pixel Cafe");
        });
    }

    /** A netbar's row opens its detail, which lists the netbar's services; its address opens the walking route there. */
    @Test
    public void netbarDetailListsItsServices() throws Exception {
        JobEnv.signedIn();
        Application app = pixelCafeDetailOpened();

        JobEnv.tapInDialog("88 Nanjing Road");
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(WalkPlanActivity.class.getName(), route == null ? null : route.getComponent().getClassName());
    }

    /** The address's walking route, fitted to its two ends (全览): the netbar's marker (its name and 导航) lies whole in the map. */
    @Test
    public void walkingRouteShowsTheNetbarsMarkerWhole() throws Exception {
        JobEnv.signedIn();
        Application app = pixelCafeDetailOpened();
        JobEnv.tapInDialog("88 Nanjing Road");
        WalkPlanActivity route = Robolectric.buildActivity(WalkPlanActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        View[] end = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            end[0] = JobEnv.childShowing(route.getWindow().getDecorView(), MapView.class, "导航");
            return end[0] != null && end[0].getHeight() > 0;
        });
        route.findViewById(com.tencent.gamehelper.R.id.fit_route).performClick();   // 全览: fits the route to the laid-out map
        ShadowLooper.idleMainLooper();
        View map = (View) end[0].getParent();
        assertTrue(end[0].getTop() + "," + end[0].getBottom() + " in " + map.getHeight(),
                end[0].getTop() >= 0 && end[0].getBottom() <= map.getHeight());
    }

    /** The detail's photo (its count 2张) opens the picture preview: its pager on the first of the two photos. */
    @Test
    public void netbarPhotoOpensThePreview() throws Exception {
        JsonObject bar = JobEnv.signedIn().store().byId("netbars", "id", 490001);
        JsonArray photos = new JsonArray();
        photos.add("pixel-1.png");
        photos.add("pixel-2.png");
        bar.add("photos", photos);
        bar.addProperty("prefixUrl", "http://127.0.0.1/netbar/");
        Application app = pixelCafeDetailOpened();
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return JobEnv.shows(detail, "2张");
        });

        detail.findViewById(NetbarViewIds.photoButton).performClick();

        HeadPagerActivity preview = Robolectric.buildActivity(HeadPagerActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return JobEnv.shows(preview.getWindow().getDecorView(), "1 / 2");
        });
        assertEquals(2, ((ViewPager) preview.findViewById(IdRes.view_pager)).getAdapter().getCount());
    }

    /** Opens the netbar screen near Pixel Cafe and taps its row: the detail dialog shows the netbar's services. */
    private static Application pixelCafeDetailOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkinBridge.install();
        ImageLoader2.getLoader();
        StorageInitializer.init(app);
        Router.init(app);
        StorageManager.getInstance().init();
        System.setProperty("standin.location", "31.2304,121.4737");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NetbarActivity activity = Robolectric.buildActivity(NetbarActivity.class, UiRouter.resolveIntent(app, "netbar"))
                .setup().get();
        View[] row = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            row[0] = JobEnv.childShowing(activity.getWindow().getDecorView(), AbsListView.class, "Pixel Cafe");
            return row[0] != null;
        });
        AbsListView list = (AbsListView) row[0].getParent();

        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);

        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Dialog detail = ShadowDialog.getLatestDialog();
            return detail != null && detail.isShowing() && JobEnv.shows(detail.getWindow().getDecorView(), "Wi-Fi")
                    && JobEnv.shows(detail.getWindow().getDecorView(), "Snacks");
        });
        return app;
    }

    /** Far from every stored netbar: the list is empty and says so. */
    @Test
    public void noNetbarNearby() throws Exception {
        JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        SkinBridge.install();
        ImageLoader2.getLoader();   // as MainApplication inits its image loader: Glide's view tag key before any image request
        StorageInitializer.init(app);
        Router.init(app);
        StorageManager.getInstance().init();
        System.setProperty("standin.location", "-33.8688,151.2093");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        NetbarActivity activity = Robolectric.buildActivity(NetbarActivity.class, UiRouter.resolveIntent(app, "netbar"))
                .setup().get();

        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return JobEnv.shows(activity.getWindow().getDecorView(), "您的附近没有认证网吧");
        });
    }

    @After
    public void clearLocation() {
        System.clearProperty("standin.location");
    }
}
