/*
 * Plays a JSON array of PlayInfo entries one after another in a PlayerView. load parses the array,
 * dropping entries that PlayInfo.parse rejects, and plays the item at the given index; playNext
 * moves forward and wraps back to the first item. Each play is posted to the main thread through
 * MainThreadHandler, where the view is configured from the PlayInfo and restarted from the
 * beginning.
 */
package com.tencent.gamehelper.video;

import com.tencent.common.util.thread.MainThreadHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaylistPlayer {
    private PlayerView playerView;
    /**
     * Cleared on every load, so an array that cannot be parsed leaves it empty.
     */
    List playInfos = new ArrayList();
    private int currentIndex = 0;

    public PlaylistPlayer(PlayerView playerView) {
        this.playerView = playerView;
    }

    private void parsePlayInfos(String json) {
        try {
            playInfos.clear();
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0; i<jsonArray.length(); ++i) {
                PlayInfo playInfo = PlayInfo.parse(jsonArray.optJSONObject(i));
                if(playInfo != null) {
                    playInfos.add(playInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void playAt(int index) {
        // The item is read on the caller's thread; only the view calls are deferred to the main
        // thread.
        final PlayInfo playInfo = (PlayInfo) playInfos.get(index);
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                playerView.setSource(playInfo.source)
                        .setUpdateUrl(playInfo.updateUrl)
                        .setVideoId(playInfo.vId)
                        .setPlayUrl(playInfo.playUrl)
                        .setSeekTo(playInfo.seekTo)
                        .setVideoRotation(playInfo.rotation)
                        .setShowShare(playInfo.showShare)
                        .setForcePlay(playInfo.forcePlay);
                playerView.playFromStart();
                if(playInfos.size() == 1) { //单个视频的情况下，默认开声音
                    playerView.setVideoSound(true);
                }
            }
        });
    }

    public void load(String json, int index) {
        parsePlayInfos(json);
        currentIndex = index;
        // An index past the end, such as 5 for a three-item list, plays nothing.
        if(currentIndex < playInfos.size()) {
            playAt(currentIndex);
        }
    }

    public void playNext() {
        // With zero or one items nothing plays; with three items, index 2 wraps around to 0.
        if(playInfos.size() > 1) {
            ++currentIndex;
            if(currentIndex >= playInfos.size()) {
                currentIndex = 0;
            }
            if(currentIndex < playInfos.size()) {
                playAt(currentIndex);
            }
        }
    }
}
