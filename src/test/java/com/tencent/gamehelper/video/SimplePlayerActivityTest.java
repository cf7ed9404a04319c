package com.tencent.gamehelper.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.global.NetTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** Job 11 (media half): a moment's video opened full screen plays its URL; leaving the screen pauses it. */
@RunWith(RobolectricTestRunner.class)
public class SimplePlayerActivityTest {

    @After
    public void releasePlayers() {
        ShadowMediaPlayer.setCreateListener(null);
    }

    @Test
    public void videoUrlPlays() throws Exception {
        JobEnv.signedIn();
        String url = "https://video.example/moments/600101.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // on WiFi, as the start path has the network watcher see it, so the video plays without asking
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetTools.getInstance().start(RuntimeEnvironment.getApplication());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // the play list a moment's video view hands over (ContentVideoView.openPlayerActivity)
        JSONObject video = new JSONObject().put("vid", "v600101").put("sIsUrl", 1).put("playUrl", url)
                .put("forcePlay", 0).put("seekTo", 0).put("rotation", 0).put("showShare", false);
        ActivityController<Activity> moment = Robolectric.buildActivity(Activity.class).setup();
        SimplePlayerActivity.launch(moment.get(), 0, 720, 1280, new JSONArray().put(video).toString());
        Intent intent = shadowOf(moment.get()).getNextStartedActivity();
        ActivityController<SimplePlayerActivity> controller = Robolectric.buildActivity(SimplePlayerActivity.class, intent).setup();

        JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                && p.getDataSource().equals(DataSource.toDataSource(url))));

        controller.pause();
        JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.PAUSED));
        controller.stop().destroy();
        moment.pause().stop().destroy();
    }
}
