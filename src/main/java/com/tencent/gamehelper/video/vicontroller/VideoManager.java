/*
 * Defines the common base that every player backend extends. Subclasses supply view creation,
 * opening, playback control and quality queries, while this class holds the state they share. The
 * constructor takes the handler from MainThreadHandler, so backends can post UI callbacks through
 * it, and keeps the context and config for later opens. The UI callback and playback listener
 * start as no-op instances, so a backend can call them before a caller installs real ones. The
 * media state is only stored here: backends write it after each control call and callers read it
 * back.
 */
package com.tencent.gamehelper.video.vicontroller;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.video.ConfigVideo;

import java.util.List;

public abstract class VideoManager {
    public static enum MediaState {
        NONE,
        START,
        PAUSE,
        RESUME,
        RESTART,
        STOP,
        RELEASE
    }

    protected Handler uiHandler;

    /**
     * Records the last control action a backend applied, not what the player is really doing, and
     * stays NONE until a backend first writes it.
     */
    private MediaState mediaState = MediaState.NONE;

    protected VideoUiCallback uiCallback = VideoUiCallback.NO_OP;

    protected PlaybackListener playbackListener = PlaybackListener.NO_OP;

    protected ConfigVideo videoConfig;

    protected Context context;

    public abstract View initView();

    public abstract long getCurrentPosition();

    public abstract List getQualityList();

    public abstract long getDuration();

    public abstract int getVideoHeight();

    public abstract List getQualityNames(String list);

    public abstract int getVideoWidth();

    public abstract boolean isPaused();

    public abstract boolean isPlaying();

    public abstract void pause();

    public abstract void release();

    public abstract void openVideo(ConfigVideo config);

    public abstract void resume();

    public abstract void seekTo(long position);

    public abstract void setLoopback(boolean loopback);

    public void setMediaState(MediaState mState) {
        this.mediaState = mState;
    }

    public void setUiCallback(VideoUiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public abstract void setMute(boolean mute);

    public abstract void prepareVideoInfo();

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public abstract void start();

    public abstract void startAt(long position);

    public abstract void stop();

    public abstract void switchDefinition(String definition);

    public abstract void switchUrlDefinition(String definition);

    public MediaState getMediaState() {
        return this.mediaState;
    }

    public VideoManager(Context context, ConfigVideo configVideo) {
        this.uiHandler = MainThreadHandler.getHandler();
        this.context = context;
        this.videoConfig = configVideo;
    }
}
