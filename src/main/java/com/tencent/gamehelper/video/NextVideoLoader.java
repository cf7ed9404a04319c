/*
 * Plays a chain of server-provided video playlists back to back and fetches the following playlist
 * ahead of time. initialize parses one JSON playlist into a PlaylistItem, plays its current entry
 * from the given offset, then schedules retryTask at a random point before that playlist runs out.
 * retryTask sends VideoPlayUrlScene and appends the parsed response as a second item.
 * onVideoCompleted steps through the head item's entries; at the end it either switches to the
 * prefetched item or calls reloadPlaylist, which fetches afresh and re-enters initialize. The
 * playlist and the retry timer are shared by the handler task, network callbacks and public calls.
 */
package com.tencent.gamehelper.video;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.common.util.Logger2;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.VideoPlayUrlScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextVideoLoader {
    /**
     * Null until initialize or reloadPlaylist runs. Index 0 is the item being played; any later
     * item is the prefetched next playlist.
     */
    private Playlist playlist;
    private long videoId;
    private PlayerView playerView;

    /**
     * Runs retryTask on the EventCenter looper, so the prefetch request is queued there.
     * removeCallbacks on this handler cancels a pending prefetch.
     */
    private Handler handler = new Handler(EventCenter.getInstance().getLooper());
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // requesting blocks a second request while one is in flight. The callback clears it
            // whatever the outcome.
            if (playlist != null && playlist.items.size() > 0 && !playlist.requesting) {
                playlist.requesting = true;
                final PlaylistItem item = playlist.items.get(0);
                final Playlist current = playlist;
                // Asks for the playlist that follows the head item, passing the lastVideo and
                // nextTime values the server sent with it.
                BaseNetScene scene = new VideoPlayUrlScene(videoId, item.lastVideo, item.nextTime);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject json, Object object) {
                        // Counted on every response, success or failure, so both this retry path
                        // and scheduleRetry stop after three attempts.
                        item.retryCount++;

                        if (flag == 0 && errCode == 0) {
                            Logger2.errorWithTag("datata", "mReqRunnable success");
                            String data = json.optString("data");
                            if (playlist == current) {
                                int count = current.items.size();
                                appendNext(data);
                                item.loaded = current.items.size() > count;
                            }
                        } else {
                            // On failure, retry after one second. Removing first keeps at most one
                            // retryTask pending. Once retryCount reaches 3 nothing is queued and
                            // the item stays unloaded, so the end of playback falls back to
                            // reloadPlaylist.
                            if (playlist == current && !item.loaded && item.retryCount < 3) {
                                handler.removeCallbacks(retryTask);
                                handler.postDelayed(retryTask, 1000);
                                Logger2.errorWithTag("datata", "mReqRunnable error");
                            }
                        }
                        current.requesting = false;
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        }
    };

    public NextVideoLoader(PlayerView playerView, long videoId) {
        this.playerView = playerView;
        this.videoId = videoId;
    }

    private void appendNext(String data) {
        // Drops the response when no playlist exists. A parse failure in addVideoInfo is ignored
        // here and leaves the list unchanged.
        if (playlist == null) {
            return;
        }
        addVideoInfo(data);
        Logger2.errorWithTag("datata", "addNext");
    }

    private boolean addVideoInfo(String data) {
        PlaylistItem item = parseVideoInfo(data);
        if (item == null) {
            return false;
        }
        playlist.items.add(item);

        Logger2.errorWithTag("datata", "addVideoInfoToSet");
        return true;
    }

    // Play time left from the current video on, less the start offset and a 20 s margin; -1 on bad data.
    private long computeRemainingTime(PlaylistItem item) {
        long remainingTime = 0;
        JSONArray playInfos = item.playInfos;
        // Starts at the current entry, so earlier entries don't count. Example: entries of 60000
        // and 90000 with videoIndex 0 and time 10000 give 150000 - 10000 - 20000 = 120000.
        int i = item.videoIndex;
        for (; i < playInfos.length(); i++) {
            try {
                JSONObject playInfo = playInfos.getJSONObject(i);
                long videoTime = StringUtil.getJsonLongOrZero(playInfo, "videoTime");
                remainingTime += videoTime;
            } catch (JSONException e) {
                return -1;
            }
        }

        remainingTime -= item.videoTime;
        remainingTime -= 20000;
        // Clamped to 0, so a playlist shorter than the margin gets its prefetch scheduled with no
        // delay.
        if (remainingTime < 0) {
            remainingTime = 0;
        }
        return remainingTime;
    }

    /**
     * Builds a PlayInfo from one playInfo entry. sIsUrl of 1 selects a direct playUrl source (1);
     * anything else, including a missing key that optInt reads as 0, selects a vid source (0). The
     * vid falls back to sVid when vid is empty. Returns null when the chosen source has nothing to
     * play: a vid of "0" or an empty playUrl.
     */
    public static PlayInfo parsePlayInfo(JSONObject videoUrlInfo) {
        PlayInfo info = new PlayInfo();
        info.updateUrl = (videoUrlInfo.optInt("sIsUpdate") == 1);
        info.source = videoUrlInfo.optInt("sIsUrl") == 1 ? 1 : 0;
        final String vid = videoUrlInfo.optString("vid");
        info.vId = TextUtils.isEmpty(vid) ? videoUrlInfo.optString("sVid") : vid;
        info.playUrl = videoUrlInfo.optString("playUrl");

        if (info.source == 0 && TextUtils.equals(info.vId, "0")) {
            return null;
        }
        if (info.source == 1 && TextUtils.isEmpty(info.playUrl)) {
            return null;
        }

        return info;
    }

    /**
     * Starts from an empty list, discarding the previous items together with their loaded and
     * retry state.
     */
    private void resetPlaylist() {
        playlist = new Playlist();
        playlist.requesting = false;
    }

    /**
     * Reads the current index (video), start offset (time), lastVideo, nextTime and the playInfo
     * array. Malformed JSON, or a playInfo key that is missing or not an array, makes getJSONArray
     * throw, and the method returns null.
     */
    private PlaylistItem parseVideoInfo(String data) {
        try {
            PlaylistItem item = new PlaylistItem();
            JSONObject object = new JSONObject(data);
            item.videoIndex = object.optInt("video");
            item.videoTime = StringUtil.getJsonLongOrZero(object, "time");
            item.lastVideo = StringUtil.getJsonLongOrZero(object, "lastVideo");
            item.nextTime = StringUtil.getJsonLongOrZero(object, "nextTime");
            JSONArray playInfos = object.getJSONArray("playInfo");
            item.playInfos = playInfos;
            // Computed once at parse time. Later changes to videoIndex don't update it.
            item.remainingTime = computeRemainingTime(item);
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void playVideoAt(PlaylistItem item, final long startTime) {
        // Past the last entry this does nothing at all. A null PlayInfo below shows an error toast
        // instead of playing.
        if (item.videoIndex >= item.playInfos.length()) {
            return;
        }
        try {
            JSONObject videoUrlInfoItem = item.playInfos.getJSONObject(item.videoIndex);
            final PlayInfo info = parsePlayInfo(videoUrlInfoItem);
            if (info == null) {
                TGTToast.showToast("获取视频源出错！");
                return;
            }
            // PlayerView calls are posted to the main thread, whichever thread reached this
            // method.
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    playerView.setSource(info.source).setUpdateUrl(info.updateUrl)
                            .setPlayUrl(info.playUrl).setVideoType(2)
                            .setVideoId(info.vId);
                    playerView.playFrom(startTime);

                    Logger2.errorWithTag("datata", "mPlayerView.start");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean playFirst() {
        if (playlist.items.size() > 0) {
            final PlaylistItem item = playlist.items.get(0);
            // The head item resumes at its time offset, while later entries started by
            // onVideoCompleted begin at 0.
            playVideoAt(item, item.videoTime);
            return true;
        }
        return false;
    }

    // Requests the following playlist at a random whole second within the remaining play time.
    private void scheduleRetry() {
        PlaylistItem item = playlist.items.get(0);
        // A remainingTime of -1 (bad entry data) means no prefetch is ever scheduled for this
        // item.
        if (item.retryCount < 3 && !item.loaded && item.remainingTime >= 0) {
            Random random = new Random();
            int delay = 0;
            if (item.remainingTime >= 1000) {
                // Example: remainingTime 120000 gives nextInt(120), a delay of 0 to 119000 ms.
                // Under 1000 the delay stays 0, which also keeps nextInt from receiving 0 and
                // throwing.
                delay = random.nextInt((int) (item.remainingTime / 1000)) * 1000;
            }
            handler.postDelayed(retryTask, delay);
            Logger2.errorWithTag("datata", "postDelayed:" + delay);
        }
    }

    /**
     * Only cancels a queued prefetch. A request already sent still delivers its callback.
     */
    public void cancelRetry() {
        handler.removeCallbacks(retryTask);
        Logger2.errorWithTag("datata", "clear");
    }

    public void initialize(String data) {
        Logger2.errorWithTag("datata", "initialize");
        resetPlaylist();
        // Cancels any prefetch still queued for the playlist that was just discarded.
        handler.removeCallbacks(retryTask);

        // Stops without playing or scheduling when the data can't be parsed.
        if (!addVideoInfo(data)) {
            return;
        }
        if (!playFirst()) {
            return;
        }

        scheduleRetry();
    }

    /**
     * Call after each entry ends. It does nothing before initialize or when the list is empty.
     */
    public void onVideoCompleted() {
        if (playlist != null && playlist.items.size() > 0) {
            PlaylistItem item = playlist.items.get(0);
            item.videoIndex++;
            if (item.videoIndex < item.playInfos.length()) {
                playVideoAt(item, 0);
            } else if (item.loaded) {
                playlist.items.remove(0);
                if (playFirst()) {
                    Logger2.errorWithTag("datata", "reqComplete = true");
                    scheduleRetry();
                }
            } else {
                // No successor has been fetched, so a fresh playlist is requested; playback
                // restarts through initialize when it arrives.
                Logger2.errorWithTag("datata", "reqComplete = false");
                reloadPlaylist();
            }
        }
    }

    /**
     * Fetches with the head item's lastVideo (0 when there are no items) and nextTime 0. A failed
     * response is ignored, so nothing plays until the next call.
     */
    public void reloadPlaylist() {
        if (playlist == null) {
            resetPlaylist();
        }
        long lastVideo = 0;
        if (playlist.items.size() > 0) {
            lastVideo = playlist.items.get(0).lastVideo;
        }

        Logger2.errorWithTag("datata", "restart");
        handler.removeCallbacks(retryTask);
        BaseNetScene scene = new VideoPlayUrlScene(videoId, lastVideo, 0);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject json, Object object) {
                if (flag == 0 && errCode == 0) {
                    String data = json.optString("data");
                    // initialize replaces the whole playlist, including any prefetched item, and
                    // cancels pending prefetches.
                    NextVideoLoader.this.initialize(data);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }
}
