// Stand-in for ThumbPlayer's ITPPlayer: the player interface (see TPPlayerFactory for the MediaPlayer-backed one).
package com.tencent.thumbplayer.api;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.tencent.thumbplayer.api.composition.ITPMediaAsset;

import java.io.IOException;
import java.util.Map;

public interface ITPPlayer {
    void setDataSource(String url);

    void setDataSource(String url, Map<String, String> httpHeader);

    void setDataSource(AssetFileDescriptor afd);

    void setDataSource(ParcelFileDescriptor pfd);

    void setDataSource(ITPMediaAsset mediaAsset);

    void setVideoInfo(TPVideoInfo videoInfo);

    void setPlayerOptionalParam(TPOptionalParam optionalParam);

    void setSurface(Surface surface);

    void prepareAsync() throws IllegalStateException, IOException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void stopAsync() throws IllegalStateException;

    void reset();

    void release();

    void seekTo(int positionMs);

    void seekTo(int positionMs, int mode);

    void setLoopback(boolean isLoopback);

    void setLoopback(boolean isLoopback, long loopStartPositionMs, long loopEndPositionMs);

    void setOutputMute(boolean isMute);

    void setAudioGainRatio(float gainRatio);

    void setAudioNormalizeVolumeParams(String params);

    void setPlaySpeedRatio(float speedRatio);

    void switchDefinition(String url, long defID, TPVideoInfo videoInfo);

    void switchDefinition(String url, long defID, TPVideoInfo videoInfo, int mode);

    void switchDefinition(String url, long defID, TPVideoInfo videoInfo, Map<String, String> httpHeader);

    void switchDefinition(String url, long defID, TPVideoInfo videoInfo, Map<String, String> httpHeader, int mode);

    long getDurationMs();

    long getCurrentPositionMs();

    long getPlayableDurationMs();

    int getVideoWidth();

    int getVideoHeight();

    int getCurrentState();

    long getPropertyLong(int paramId);

    String getPropertyString(int paramId);

    void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener);

    void setOnStateChangeListener(ITPPlayerListener.IOnStateChangeListener listener);
}
