/*
 * Wraps one VideoManager, picked from the config's source field, and forwards every playback call
 * to it. Start, pause, resume, stop, release and openVideo notify the PlayerStateListener only
 * after the backend call returns. The UI callback and playback listener are stored here and also
 * pushed down to the backend, so both layers share one instance. A pending seek offset in the
 * config is used by the first start and then cleared.
 */
package com.tencent.gamehelper.video.vicontroller;

import android.content.Context;
import android.view.View;

import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.impl.TVKManager;
import com.tencent.gamehelper.video.vicontroller.impl.VideoManagerFactory;

import java.util.List;

/**
 * 视频播放控制类，对外暴露的统一的视频播放接口，根据视频来源选择具体的播放实现
 */
public class VideoController {

    private VideoManager videoManager;
    private VideoUiCallback uiCallback = VideoUiCallback.NO_OP;

    private PlayerStateListener stateListener = PlayerStateListener.NO_OP;
    private PlaybackListener playbackListener = PlaybackListener.NO_OP;

    private Context context;
    private ConfigVideo videoConfig;

    public VideoController(Context context, ConfigVideo config) {
        this.context = context;
        videoConfig = config;
        // The manager is chosen only here, and openVideo later reuses it even when the new config
        // names another source.
        selectManager(videoConfig.f_source);
    }

    private void selectManager(int videoSource) {
        switch (videoSource) {
            // Sources 0 and 1 both use TVKManager, which branches on the source itself, while
            // source 2 goes through the factory.
            case 0:
            case 1: {
                videoManager = new TVKManager(context, videoConfig);
                break;
            }
            case 2: {
                videoManager = VideoManagerFactory.INSTANCE.createVideoManager(context, videoConfig);
                break;
            }
        }
    }

    public void stop() {
        videoManager.stop();
        stateListener.onStop();
    }

    public void switchDefinition(String switchQuality) {
        videoManager.switchDefinition(switchQuality);
    }

    public void switchUrlDefinition(String switchQuality) {
        videoManager.switchUrlDefinition(switchQuality);
    }

    public View createView() {
        // Creating the player view can run out of memory, so the error is caught and null is
        // returned; callers must handle a missing view.
        try {
            return videoManager.initView();
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public long getCurrentPosition() {
        return videoManager.getCurrentPosition();
    }

    public VideoManager.MediaState getMediaState() {
        return videoManager.getMediaState();
    }

    /**
     * A zero width or height reads as not portrait; otherwise the result is width <= height, so
     * 720x1280 and 720x720 give true and 1280x720 gives false.
     */
    public boolean isPortrait() {
        int width = getVideoWidth();
        int height = getVideoHeight();
        if (width == 0 || height == 0) {
            return false;
        }
        return width <= height;
    }

    public List getQualityList() {
        return videoManager.getQualityList();
    }

    public long getDuration() {
        return videoManager.getDuration();
    }

    public int getVideoHeight() {
        return videoManager.getVideoHeight();
    }

    public List getQualityNames(String qualityList) {
        return videoManager.getQualityNames(qualityList);
    }

    public int getVideoWidth() {
        return videoManager.getVideoWidth();
    }

    public boolean isPaused() {
        return videoManager.isPaused();
    }

    public boolean isPlaying() {
        return videoManager.isPlaying();
    }

    /**
     * Lets outside code raise an error through the same listener the backend reports to.
     */
    public void onError(int error, String errorMsg) {
        playbackListener.onError(error, errorMsg);
    }

    public void pause() {
        videoManager.pause();
        stateListener.onPause();
    }

    public void release() {
        videoManager.release();
        stateListener.onRelease();
    }

    /**
     * Replaces the controller's config before handing it to the backend, then tells the state
     * listener onRestart, matching the RESTART state TVKManager records.
     */
    public void openVideo(ConfigVideo config) {
        videoConfig = config;
        videoManager.openVideo(videoConfig);
        stateListener.onRestart();
    }

    public void resume() {
        videoManager.resume();
        stateListener.onResume();
    }

    public void seekTo(long mSec) {
        videoManager.seekTo(mSec);
    }

    public void sendDanmaku(String danmu) {
        uiCallback.sendDanmaku(danmu);
    }

    public void setLoopback(boolean loopback) {
        videoManager.setLoopback(loopback);
    }

    public void setStateListener(PlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The callback is kept here for sendDanmaku and also installed on the backend, so both use the
     * same instance.
     */
    public void setUiCallback(VideoUiCallback uiCallback) {
        this.uiCallback = uiCallback;
        videoManager.setUiCallback(this.uiCallback);
    }

    public void setMute(boolean mute) {
        videoManager.setMute(mute);
    }

    public void prepare() {
        videoManager.prepareVideoInfo();
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
        videoManager.setPlaybackListener(playbackListener);
    }

    /**
     * A positive f_seekTo makes start resume from that offset through startAt, and the offset is
     * zeroed either way, so later starts begin from 0. Example: f_seekTo 5000 calls startAt(5000),
     * which passes the nonzero cursor straight through, and f_seekTo then becomes 0.
     */
    public void start() {
        if (videoConfig.f_seekTo > 0) {
            startAt(videoConfig.f_seekTo);
        } else {
            videoManager.start();
            stateListener.onStart();
        }
        videoConfig.f_seekTo = 0;
    }

    public void startAt(long cursor) {
        // With a pending f_seekTo and a cursor of 0, the pending offset wins and is cleared; any
        // nonzero cursor is passed on unchanged and leaves f_seekTo as it is.
        if (videoConfig.f_seekTo > 0 && cursor == 0) {
            videoManager.startAt(videoConfig.f_seekTo);
            videoConfig.f_seekTo = 0;
        } else {
            videoManager.startAt(cursor);
        }
        stateListener.onStart();
    }
}
