/*
 * Two flows run on a signed-in user with a chosen game. In the first, the main screen's "Video
 * feed" grid button must start ImmersionVideoListActivity. In the second, the list is opened on
 * moment 600101 over WiFi with the video's length registered for ShadowMediaPlayer, and it must
 * start a player. A single tap must then leave exactly one player paused.
 */
package com.tencent.gamehelper.immersionvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The immersive list opens from the zone's home button; opened on a video moment it plays the
 * server's video; a tap pauses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersionVideoListActivityTest {

    /**
     * The create listener is static, so clearing it keeps one test's player list from collecting
     * players created in later tests.
     */
    @After
    public void releasePlayers() {
        ShadowMediaPlayer.setCreateListener(null);
    }

    @Test
    public void homeButtonOpensTheImmersiveList() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();   // the gathering zone, Game Helper, whose home has the Video feed button
        Application app = RuntimeEnvironment.getApplication();
        // The controller is torn down in the finally block, so a failed assertion still stops and
        // destroys the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            View home = controller.get().findViewById(IdRes.tabContentContainer);
            View[] button = new View[1];
            // Each pass advances the main looper by 20 ms and then looks for a view showing "Video
            // feed" inside a GridView, repeating until one appears.
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the function grid lay out
                button[0] = JobEnv.childShowing(home, GridView.class, "Video feed");
                return button[0] != null;
            });
            // Clears earlier starts, so the intent read afterwards can only come from this click.
            shadowOf(app).clearNextStartedActivities();
            AdapterView<?> grid = (AdapterView<?>) button[0].getParent();
            // performClick returns false when the view has no click listener of its own; the click
            // then goes through the grid's item-click path at the button's position.
            if (!button[0].performClick()) {
                grid.performItemClick(button[0], grid.getPositionForView(button[0]), 0);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("the button opened nothing", next);
            assertEquals(ImmersionVideoListActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            controller.pause().stop().destroy();
            // Releases the FragmentFactory singleton so that fragments from this main screen do
            // not carry into other tests.
            FragmentFactory.getInstance().release();
        }
    }

    @Test
    public void videoMomentPlaysAndATapPausesIt() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        // the seed's video moment 600101 and its file, 30 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/moments/600101.mp4"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // on WiFi, as the start path has the network watcher see it, so the video plays without asking
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected WiFi network is set before NetTools starts, so the watcher reads WiFi from
        // the outset.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetTools.getInstance().start(RuntimeEnvironment.getApplication());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer shadow created from here on, so the later checks can see the
        // list's players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // The route string is resolved the same way the app's router resolves it, giving the
        // intent for moment 600101.
        Intent intent = UiRouter.resolveIntent(RuntimeEnvironment.getApplication(), "immersionVideoList?momentId=600101");
        ActivityController<ImmersionVideoListActivity> controller =
                Robolectric.buildActivity(ImmersionVideoListActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();

        // The moment's text showing means the server's list has loaded and bound.
        JobEnv.await(() -> JobEnv.shows(root, "Triple kill from last night"));
        JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

        // a single tap on the picture toggles playback
        View video = ((ViewGroup) root.findViewById(MomentResIds.playerView)).getChildAt(0);
        // A down and an up 50 ms apart at the same point make a single tap. Idling the main looper
        // for 500 ms afterwards lets any delayed tap handling run.
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // Exactly one paused player: the tap paused the playing video, and no other player was
        // left paused.
        assertEquals(1, players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.PAUSED).count());
        // Torn down inline, so a failure above skips it; the @After method resets only the
        // listener.
        controller.pause().stop().destroy();
    }
}
