// Stand-in for the TVK player's ITVKMediaPlayer: the player interface and its listeners (see TVKSDKMgr.getProxyFactory()).
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;

public interface ITVKMediaPlayer {
    /** onInfo what: buffering starts. */
    int PLAYER_INFO_START_BUFFERING = 21;
    /** onInfo what: buffering ends. */
    int PLAYER_INFO_ENDOF_BUFFERING = 22;

    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition,
                         long startPositionMs, long skipEndPositionMs);

    void openMediaPlayerByUrl(Context context, String url, String fileId, long startPositionMs, long skipEndPositionMs);

    void start();

    void pause();

    void stop();

    void release();

    void seekToAccuratePos(int positionMs);

    void setLoopback(boolean loopback);

    void setOutputMute(boolean mute);

    void switchDefinition(String definition);

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    boolean isPaused();

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreAdListener {
        void onPreAdPreparing(ITVKMediaPlayer player);

        void onPreAdPrepared(ITVKMediaPlayer player, long adDuration);

        void onPreAdFinish(ITVKMediaPlayer player);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(ITVKMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(ITVKMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(ITVKMediaPlayer player, TVKError error);
    }

    interface OnCompletionListener {
        void onCompletion(ITVKMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ITVKMediaPlayer player);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo netVideoInfo);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height);
    }

    interface OnInfoListener {
        boolean onInfo(ITVKMediaPlayer player, int what, Object extra);
    }
}
