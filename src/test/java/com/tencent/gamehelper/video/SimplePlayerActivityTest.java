/*
 * Drives SimplePlayerActivity through Robolectric's shadow MediaPlayer and VideoView. Each network
 * test registers a 30 s media info per URL, makes WiFi the active network and starts NetTools,
 * then collects every ShadowMediaPlayer created from then on. It launches the player from a plain
 * host activity through launch or launchWithLocal and builds SimplePlayerActivity from the intent
 * the host recorded. Checks wait on player states and data sources with JobEnv.await. The after
 * hook clears the create listener and the kept quality choice so neither carries into the next
 * test.
 */
package com.tencent.gamehelper.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.NetTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * A moment's video opened full screen plays its URL; leaving the screen pauses it. Dragging the
 * seek bar moves the player; in the full-screen player the quality panel reopens the video at the chosen definition.
 */
@RunWith(RobolectricTestRunner.class)
public class SimplePlayerActivityTest {

    @After
    public void releasePlayers() {
        // The create listener still points at the finished test's list; clearing it keeps later
        // players out of that list.
        ShadowMediaPlayer.setCreateListener(null);
        // The quality test stores a choice; without removing it, later tests would open at that
        // definition instead of the default.
        MmkvPrefs.getDefault().removeSync("FAVORITE_VIDEO_QUALITY");   // the quality choice is kept on the device
    }

    @Test
    public void videoUrlPlays() throws Exception {
        JobEnv.signedIn();
        String url = "https://video.example/moments/600101.mp4";
        // MediaInfo gives a 30000 ms duration and no preparation delay, so the shadow player can
        // prepare this source at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // on WiFi, as the start path has the network watcher see it, so the video plays without asking
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected, available WiFi network, so the player does not stop to ask about mobile
        // data.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // NetTools is started after the network is set, so it reads WiFi rather than whatever was
        // active before.
        NetTools.getInstance().start(RuntimeEnvironment.getApplication());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before the launch, so players created during the activity's setup
        // are captured too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // the play list a moment's video view hands over (ContentVideoView.openPlayerActivity)
        JSONObject video = new JSONObject().put("vid", "v600101").put("sIsUrl", 1).put("playUrl", url)
                .put("forcePlay", 0).put("seekTo", 0).put("rotation", 0).put("showShare", false);
        ActivityController<Activity> moment = Robolectric.buildActivity(Activity.class).setup();
        SimplePlayerActivity.launch(moment.get(), 0, 720, 1280, new JSONArray().put(video).toString());
        // The launch call only records the intent on the host; the player screen is built from it
        // on the next line.
        Intent intent = shadowOf(moment.get()).getNextStartedActivity();
        ActivityController<SimplePlayerActivity> controller = Robolectric.buildActivity(SimplePlayerActivity.class, intent).setup();

        // A started player whose source is the play list's URL shows that the URL reached the
        // player and playback began.
        JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                && p.getDataSource().equals(DataSource.toDataSource(url))));

        // Only pause runs here, so a PAUSED player can only come from the activity's onPause
        // handling.
        controller.pause();
        JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.PAUSED));
        controller.stop().destroy();
        moment.pause().stop().destroy();
    }

    @Test
    public void videoWithNoNetworkShowsTheNetworkError() throws Exception {
        JobEnv.signedIn();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network means no connection at all.
        shadowOf(network).setActiveNetworkInfo(null);
        NetTools.getInstance().start(RuntimeEnvironment.getApplication());
        JSONObject video = new JSONObject().put("vid", "v600109").put("sIsUrl", 1)
                .put("playUrl", "https://video.example/moments/600109.mp4")
                .put("forcePlay", 0).put("seekTo", 0).put("rotation", 0).put("showShare", false);
        ActivityController<Activity> moment = Robolectric.buildActivity(Activity.class).setup();
        SimplePlayerActivity.launch(moment.get(), 0, 720, 1280, new JSONArray().put(video).toString());
        ActivityController<SimplePlayerActivity> controller = Robolectric.buildActivity(SimplePlayerActivity.class,
                shadowOf(moment.get()).getNextStartedActivity()).setup();

        // the notice drawn over the video names the missing network, not the mobile-data warning
        JobEnv.await(() -> controller.get().findViewById(R.id.video_action_button) != null);
        TextView notice = controller.get().findViewById(R.id.video_action_button);
        // The exact notice text is compared, so it must be the no-network message and not the
        // mobile-data one.
        assertEquals("网络异常，请检查后重试", notice.getText().toString());
        controller.pause().stop().destroy();
        moment.pause().stop().destroy();
    }

    @Test
    public void seekBarDragMovesThePlayer() throws Exception {
        JobEnv.signedIn();
        String url = "https://video.example/moments/600101.mp4";
        // Sets up WiFi and the 30 s media info for the URL, and returns the list of players
        // created from now on.
        List<ShadowMediaPlayer> players = onWifiWatchingPlayers(url);
        JSONObject video = new JSONObject().put("vid", "v600101").put("sIsUrl", 1).put("playUrl", url)
                .put("forcePlay", 0).put("seekTo", 0).put("rotation", 0).put("showShare", false);
        ActivityController<Activity> moment = Robolectric.buildActivity(Activity.class).setup();
        SimplePlayerActivity.launch(moment.get(), 0, 720, 1280, new JSONArray().put(video).toString());
        ActivityController<SimplePlayerActivity> controller =
                Robolectric.buildActivity(SimplePlayerActivity.class, shadowOf(moment.get()).getNextStartedActivity()).setup();
        try {
            JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
            // The first started player is the one the seek must move.
            ShadowMediaPlayer player = players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).findFirst().get();

            // the user drags the bar's thumb to its middle: the 30 s video goes on from 15 s
            SeekBar bar = controller.get().findViewById(R.id.video_full_layout).findViewById(VideoIdResources.progressSeekBar);
            // Half of a 30000 ms track is 15000 ms.
            drag(bar, 0.5f);
            // The window 14000 to 20000 allows for rounding to the track and for playback moving
            // on before the poll sees it.
            JobEnv.await(() -> player.getCurrentPositionRaw() >= 14000 && player.getCurrentPositionRaw() < 20000);
            // Seeking must not stop playback.
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        } finally {
            // The teardown sits in finally, so a failed wait still destroys the screen before the
            // next test runs.
            controller.pause().stop().destroy();
            moment.pause().stop().destroy();
        }
    }

    @Test
    public void playCheckBoxPausesAndPlayButtonResumes() throws Exception {
        JobEnv.signedIn();
        String url = "https://video.example/moments/600101.mp4";
        List<ShadowMediaPlayer> players = onWifiWatchingPlayers(url);
        JSONObject video = new JSONObject().put("vid", "v600101").put("sIsUrl", 1).put("playUrl", url)
                .put("forcePlay", 0).put("seekTo", 0).put("rotation", 0).put("showShare", false);
        ActivityController<Activity> moment = Robolectric.buildActivity(Activity.class).setup();
        SimplePlayerActivity.launch(moment.get(), 0, 720, 1280, new JSONArray().put(video).toString());
        ActivityController<SimplePlayerActivity> controller =
                Robolectric.buildActivity(SimplePlayerActivity.class, shadowOf(moment.get()).getNextStartedActivity()).setup();
        try {
            JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
            ShadowMediaPlayer player = players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).findFirst().get();
            View full = controller.get().findViewById(R.id.video_full_layout);

            // the user taps the playing check box: the video pauses and the play button shows
            full.findViewById(R.id.play_check_box).performClick();
            // The play check box pauses the same player that was started; no new player is made.
            JobEnv.await(() -> player.getState() == ShadowMediaPlayer.State.PAUSED);
            View play = full.findViewById(R.id.play_button);
            // While paused, the separate play button is what the user sees.
            assertEquals(View.VISIBLE, play.getVisibility());

            // the play button goes on with the video
            play.performClick();
            // Resuming uses the same player object, so its state returns to STARTED.
            JobEnv.await(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        } finally {
            controller.pause().stop().destroy();
            moment.pause().stop().destroy();
        }
    }

    @Test
    public void qualityChoiceReopensTheVideoAtThatDefinitionAndIsKept() throws Exception {
        JobEnv.signedIn();
        String hd = "https://video.example/outer/700201_hd.mp4";
        String sd = "https://video.example/outer/700201_sd.mp4";
        // Both definition URLs get media info, so either one can be prepared.
        List<ShadowMediaPlayer> players = onWifiWatchingPlayers(hd, sd);
        // an outer video's play lines, one address a definition
        JSONArray lines = new JSONArray().put(new JSONObject().put("ext", "main").put("playLine", new JSONArray()
                .put(new JSONObject().put("resolution", "sd").put("securityUrl", sd))
                .put(new JSONObject().put("resolution", "hd").put("securityUrl", hd))));
        // Here playUrl holds the play-line JSON as a string rather than a plain address.
        JSONObject video = new JSONObject().put("sIsUrl", 1).put("playUrl", lines.toString())
                .put("forcePlay", 0).put("seekTo", 0).put("rotation", 0).put("showShare", false);
        // as the moment editor previews an outer link: full screen, URL source
        ActivityController<Activity> editor = Robolectric.buildActivity(Activity.class).setup();
        // Opened as the editor opens an outer link; the hd address is what the call is handed.
        SimplePlayerActivity.launchWithLocal(editor.get(), 0, 1280, 720, new JSONArray().put(video).toString(),
                true, hd, 1, 0, true);
        ActivityController<SimplePlayerActivity> controller =
                Robolectric.buildActivity(SimplePlayerActivity.class, shadowOf(editor.get()).getNextStartedActivity()).setup();
        try {
            View root = controller.get().getWindow().getDecorView();
            // With no kept choice, playback starts on the hd line.
            JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                    && p.getDataSource().equals(DataSource.toDataSource(hd))));
            TextView quality = root.findViewById(R.id.video_full_layout).findViewById(VideoIdResources.durationText);
            // In this layout the durationText view carries the quality label, and it is filled
            // only after playback begins.
            JobEnv.await(() -> quality.getVisibility() == View.VISIBLE && "高清".contentEquals(quality.getText()));

            // the quality label opens the panel of the video's definitions; the user picks 标清
            quality.performClick();
            // childShowing picks the LinearLayout row under the panel whose text shows the
            // standard-definition label.
            View row = JobEnv.childShowing(root.findViewById(VideoIdResources.viewIdSlot27), LinearLayout.class, "标清");
            row.performClick();

            JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                    && p.getDataSource().equals(DataSource.toDataSource(sd))));
            // After the switch, no hd player is still playing, so the video was reopened rather
            // than played twice.
            assertTrue(players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                    && p.getDataSource().equals(DataSource.toDataSource(hd))));
            assertEquals("标清", quality.getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }

        // the choice is kept: the video opened again plays at 标清 from the start
        players.clear();
        // The call still passes hd, so playing sd below can only come from the kept choice.
        SimplePlayerActivity.launchWithLocal(editor.get(), 0, 1280, 720, new JSONArray().put(video).toString(),
                true, hd, 1, 0, true);
        controller = Robolectric.buildActivity(SimplePlayerActivity.class, shadowOf(editor.get()).getNextStartedActivity()).setup();
        try {
            JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                    && p.getDataSource().equals(DataSource.toDataSource(sd))));
            // No player is even given the hd source, so the kept choice applies before the first
            // player is made.
            assertTrue(players.stream().noneMatch(p -> p.getDataSource().equals(DataSource.toDataSource(hd))));
        } finally {
            controller.pause().stop().destroy();
            editor.pause().stop().destroy();
        }
    }

    @Test
    public void videoOpensAtTheKeptDefinitionWhenAnEarlierLineHasAnUnknownOne() throws Exception {
        JobEnv.signedIn();
        String other = "https://video.example/outer/700202_dolby.mp4";
        String sd = "https://video.example/outer/700202_sd.mp4";
        String hd = "https://video.example/outer/700202_hd.mp4";
        // All three addresses get media info, so no line fails for lack of one.
        List<ShadowMediaPlayer> players = onWifiWatchingPlayers(other, sd, hd);
        // the first play line has a definition the app does not know; 高清 is the default choice
        JSONArray lines = new JSONArray().put(new JSONObject().put("ext", "main").put("playLine", new JSONArray()
                .put(new JSONObject().put("resolution", "dolby").put("securityUrl", other))
                .put(new JSONObject().put("resolution", "sd").put("securityUrl", sd))
                .put(new JSONObject().put("resolution", "hd").put("securityUrl", hd))));
        JSONObject video = new JSONObject().put("sIsUrl", 1).put("playUrl", lines.toString())
                .put("forcePlay", 0).put("seekTo", 0).put("rotation", 0).put("showShare", false);
        ActivityController<Activity> editor = Robolectric.buildActivity(Activity.class).setup();
        SimplePlayerActivity.launchWithLocal(editor.get(), 0, 1280, 720, new JSONArray().put(video).toString(),
                true, hd, 1, 0, true);
        ActivityController<SimplePlayerActivity> controller =
                Robolectric.buildActivity(SimplePlayerActivity.class, shadowOf(editor.get()).getNextStartedActivity()).setup();
        try {
            // After the after hook, no choice is kept, so the default definition decides the line.
            JobEnv.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
            // The hd line plays even though an unknown definition and sd come before it in the
            // list.
            assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                    && p.getDataSource().equals(DataSource.toDataSource(hd))));
            // No player is given sd, so the line before hd is not taken as a fallback.
            assertTrue(players.stream().noneMatch(p -> p.getDataSource().equals(DataSource.toDataSource(sd))));
        } finally {
            controller.pause().stop().destroy();
            editor.pause().stop().destroy();
        }
    }

    @Test
    public void localVideoSeekBarMovesItsPlayback() throws Exception {
        JobEnv.signedIn();
        // Only the file's existence and path matter; its 30000 ms duration comes from the media
        // info registered below.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // as the moment editor previews a video picked from the phone
        ActivityController<Activity> editor = Robolectric.buildActivity(Activity.class).setup();
        // An empty play list plus a local path, so the player takes the VideoView route instead of
        // a MediaPlayer from a URL.
        SimplePlayerActivity.launchWithLocal(editor.get(), 0, 720, 1280, "[]", true, clip.getAbsolutePath(), 1, 0, false);
        ActivityController<SimplePlayerActivity> controller =
                Robolectric.buildActivity(SimplePlayerActivity.class, shadowOf(editor.get()).getNextStartedActivity()).setup();
        try {
            SimplePlayerActivity activity = controller.get();
            VideoView view = activity.findViewById(R.id.video_view);
            ShadowVideoView video = shadowOf(view);
            // The VideoView is handed the file path directly.
            assertEquals(clip.getAbsolutePath(), video.getVideoURIString());
            // the system has the file ready
            video.setDuration(30000);
            MediaPlayer prepared = new MediaPlayer();
            prepared.setDataSource(clip.getAbsolutePath());
            prepared.prepare();
            video.getOnPreparedListener().onPrepared(prepared);
            // Runs the UI updates posted after preparation, after which the control panel is
            // shown.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.control_panel).getVisibility());

            // the user drags the bar's thumb to three quarters: the clip goes on from 22.5 s, as its time shows
            drag(activity.findViewById(R.id.seek_bar), 0.75f);
            assertTrue(view.getCurrentPosition() >= 22000 && view.getCurrentPosition() < 23000);
            JobEnv.await(() -> JobEnv.shows(activity.findViewById(R.id.control_panel), "00:22"));
        } finally {
            controller.pause().stop().destroy();
            editor.pause().stop().destroy();
            clip.delete();
        }
    }

    /** On WiFi (so videos play without asking), with each URL a 30 s video; the players made from here on. */
    private static List<ShadowMediaPlayer> onWifiWatchingPlayers(String... urls) {
        // Each URL gets a 30000 ms duration with no preparation delay.
        for (String url : urls) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Started after the network is set, as in the single-URL test above.
        NetTools.getInstance().start(RuntimeEnvironment.getApplication());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The returned list keeps growing as the create listener adds players, until the after
        // hook clears the listener.
        return players;
    }

    /** A finger put on the bar and lifted at the given fraction of its track. */
    private static void drag(SeekBar bar, float fraction) {
        // x is the left padding plus the fraction of the track between the paddings; with 10 px
        // padding on each side and a width of 220 px, 0.5 gives 10 + 0.5 × 200 = 110.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // The touch is placed halfway down the bar.
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same x, 50 ms apart and with no move events in between, so the
        // thumb goes straight to the touched spot.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
