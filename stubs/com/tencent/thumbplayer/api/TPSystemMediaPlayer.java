// Stand-in for ThumbPlayer's player core: an ITPPlayer that hands on to android.media.MediaPlayer and reports its states and events through the ThumbPlayer listeners.
package com.tencent.thumbplayer.api;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.tencent.thumbplayer.api.composition.ITPMediaAsset;

import java.io.IOException;
import java.util.Map;

class TPSystemMediaPlayer implements ITPPlayer {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private int state = TPPlayerState.IDLE;
    private String url;
    private Map<String, String> headers;
    private AssetFileDescriptor assetFileDescriptor;
    private ParcelFileDescriptor parcelFileDescriptor;
    private Surface surface;
    private boolean loopback;
    private long loopStartMs;
    private long loopEndMs;
    private boolean mute;
    private float gainRatio = 1f;
    private float speedRatio = 1f;
    private int bufferPercent;
    private int pendingSeekMs = -1;
    private boolean resumeAfterSwitch;

    private ITPPlayerListener.IOnPreparedListener onPreparedListener;
    private ITPPlayerListener.IOnCompletionListener onCompletionListener;
    private ITPPlayerListener.IOnInfoListener onInfoListener;
    private ITPPlayerListener.IOnErrorListener onErrorListener;
    private ITPPlayerListener.IOnSeekCompleteListener onSeekCompleteListener;
    private ITPPlayerListener.IOnVideoSizeChangedListener onVideoSizeChangedListener;
    private ITPPlayerListener.IOnStateChangeListener onStateChangeListener;

    TPSystemMediaPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mediaPlayer = createMediaPlayer();
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(TPPlayerState.PREPARED);
                applyVolume();
                if (pendingSeekMs >= 0) {
                    mp.seekTo(pendingSeekMs);
                    pendingSeekMs = -1;
                }
                if (resumeAfterSwitch) {
                    resumeAfterSwitch = false;
                    start();
                    return;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(TPSystemMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (loopback && !mp.isLooping()) {
                    mp.seekTo((int) loopStartMs);
                    mp.start();
                    return;
                }
                if (!mp.isLooping()) {
                    setState(TPPlayerState.COMPLETE);
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(TPSystemMediaPlayer.this);
                    }
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(TPPlayerState.ERROR);
                if (onErrorListener != null) {
                    onErrorListener.onError(TPSystemMediaPlayer.this, what, extra, 0, 0);
                }
                return true;
            }
        });
        // The what and extra codes are MediaPlayer's, passed on unchanged in this stub, unlike
        // ThumbPlayer, which reports its own info codes.
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(TPSystemMediaPlayer.this, what, extra, 0, null);
                }
                return true;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(TPSystemMediaPlayer.this);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(TPSystemMediaPlayer.this, width, height);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        if (surface != null) {
            player.setSurface(surface);
        }
        return player;
    }

    private void setState(int newState) {
        int preState = state;
        state = newState;
        if (preState != newState && onStateChangeListener != null) {
            onStateChangeListener.onStateChange(preState, newState);
        }
    }

    private boolean isPrepared() {
        return state == TPPlayerState.PREPARED || state == TPPlayerState.STARTED || state == TPPlayerState.PAUSED
                || state == TPPlayerState.COMPLETE;
    }

    private void clearSource() {
        url = null;
        headers = null;
        assetFileDescriptor = null;
        parcelFileDescriptor = null;
    }

    private void checkCanSetSource() {
        if (state != TPPlayerState.IDLE && state != TPPlayerState.INITIALIZED) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
    }

    @Override
    public void setDataSource(String url) {
        setDataSource(url, null);
    }

    @Override
    public void setDataSource(String url, Map<String, String> httpHeader) {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("empty url");
        }
        checkCanSetSource();
        clearSource();
        this.url = url;
        this.headers = httpHeader;
        setState(TPPlayerState.INITIALIZED);
    }

    @Override
    public void setDataSource(AssetFileDescriptor afd) {
        if (afd == null) {
            throw new IllegalArgumentException("null AssetFileDescriptor");
        }
        checkCanSetSource();
        clearSource();
        assetFileDescriptor = afd;
        setState(TPPlayerState.INITIALIZED);
    }

    @Override
    public void setDataSource(ParcelFileDescriptor pfd) {
        if (pfd == null) {
            throw new IllegalArgumentException("null ParcelFileDescriptor");
        }
        checkCanSetSource();
        clearSource();
        parcelFileDescriptor = pfd;
        setState(TPPlayerState.INITIALIZED);
    }

    /**
     * Only the asset's URL is used in this stub. The DRM type and properties of an
     * ITPMediaDRMAsset are dropped, unlike ThumbPlayer, which plays protected assets through their
     * DRM scheme.
     */
    @Override
    public void setDataSource(ITPMediaAsset mediaAsset) {
        if (mediaAsset == null) {
            throw new IllegalArgumentException("null media asset");
        }
        setDataSource(mediaAsset.getUrl());
    }

    /**
     * This stub ignores the video info, unlike ThumbPlayer, which uses it for the download of the
     * media.
     */
    @Override
    public void setVideoInfo(TPVideoInfo videoInfo) {
    }

    /**
     * Every optional param is ignored in this stub, unlike ThumbPlayer, which applies it to the
     * player.
     */
    @Override
    public void setPlayerOptionalParam(TPOptionalParam optionalParam) {
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        if (state != TPPlayerState.INITIALIZED && state != TPPlayerState.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        mediaPlayer.reset();
        if (assetFileDescriptor != null) {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
        } else if (parcelFileDescriptor != null) {
            mediaPlayer.setDataSource(parcelFileDescriptor.getFileDescriptor());
        } else if (url != null) {
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
        } else {
            throw new IllegalStateException("no data source");
        }
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setLooping(loopback && loopStartMs <= 0 && loopEndMs <= 0);
        setState(TPPlayerState.PREPARING);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        if (!isPrepared()) {
            throw new IllegalStateException("start in state " + state);
        }
        applySpeed();
        mediaPlayer.start();
        setState(TPPlayerState.STARTED);
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == TPPlayerState.STARTED) {
            mediaPlayer.pause();
            setState(TPPlayerState.PAUSED);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (isPrepared() || state == TPPlayerState.PREPARING) {
            mediaPlayer.stop();
        }
        setState(TPPlayerState.STOPPED);
    }

    @Override
    public void stopAsync() throws IllegalStateException {
        stop();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        clearSource();
        pendingSeekMs = -1;
        resumeAfterSwitch = false;
        bufferPercent = 0;
        setState(TPPlayerState.IDLE);
    }

    @Override
    public void release() {
        mediaPlayer.release();
        clearSource();
        setState(TPPlayerState.RELEASED);
    }

    @Override
    public void seekTo(int positionMs) {
        if (isPrepared()) {
            mediaPlayer.seekTo(positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public void seekTo(int positionMs, int mode) {
        if (isPrepared()) {
            mediaPlayer.seekTo(positionMs, mode == 1 ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public void setLoopback(boolean isLoopback) {
        setLoopback(isLoopback, 0, 0);
    }

    @Override
    public void setLoopback(boolean isLoopback, long loopStartPositionMs, long loopEndPositionMs) {
        loopback = isLoopback;
        loopStartMs = loopStartPositionMs;
        loopEndMs = loopEndPositionMs;
        if (isPrepared()) {
            mediaPlayer.setLooping(loopback && loopStartMs <= 0 && loopEndMs <= 0);
        }
    }

    @Override
    public void setOutputMute(boolean isMute) {
        mute = isMute;
        applyVolume();
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        gainRatio = ratio;
        applyVolume();
    }

    private void applyVolume() {
        if (state == TPPlayerState.RELEASED) {
            return;
        }
        float volume = mute ? 0f : Math.max(0f, Math.min(1f, gainRatio));
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * This stub ignores the normalize params, unlike ThumbPlayer, which applies them to the audio
     * output.
     */
    @Override
    public void setAudioNormalizeVolumeParams(String params) {
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        speedRatio = ratio;
        if (state == TPPlayerState.STARTED) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (speedRatio == 1f) {
            return;
        }
        try {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speedRatio));
        } catch (RuntimeException ignored) {
            // the framework player refuses this speed: playback goes on at normal speed
        }
    }

    @Override
    public void switchDefinition(String url, long defID, TPVideoInfo videoInfo) {
        switchDefinition(url, defID, videoInfo, null, 0);
    }

    @Override
    public void switchDefinition(String url, long defID, TPVideoInfo videoInfo, int mode) {
        switchDefinition(url, defID, videoInfo, null, mode);
    }

    @Override
    public void switchDefinition(String url, long defID, TPVideoInfo videoInfo, Map<String, String> httpHeader) {
        switchDefinition(url, defID, videoInfo, httpHeader, 0);
    }

    /**
     * The definition ID, the video info and the mode are ignored in this stub. The new URL is
     * played by resetting and preparing again, then seeking to the old position.
     */
    @Override
    public void switchDefinition(String newUrl, long defID, TPVideoInfo videoInfo, Map<String, String> httpHeader, int mode) {
        boolean wasPlaying = state == TPPlayerState.STARTED;
        int position = isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
        mediaPlayer.reset();
        setState(TPPlayerState.IDLE);
        setDataSource(newUrl, httpHeader);
        pendingSeekMs = position;
        resumeAfterSwitch = wasPlaying;
        try {
            prepareAsync();
        } catch (IOException e) {
            setState(TPPlayerState.ERROR);
            if (onErrorListener != null) {
                onErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO, 0, 0);
            }
        }
    }

    @Override
    public long getDurationMs() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPositionMs() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getPlayableDurationMs() {
        return getDurationMs() * bufferPercent / 100;
    }

    @Override
    public int getVideoWidth() {
        return isPrepared() ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return isPrepared() ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getCurrentState() {
        return state;
    }

    /**
     * Any property ID gives 0 in this stub, unlike ThumbPlayer, which reports the player's value
     * for that property.
     */
    @Override
    public long getPropertyLong(int paramId) {
        return 0;
    }

    /**
     * Any property ID gives an empty string in this stub, unlike ThumbPlayer, which reports the
     * player's value for that property.
     */
    @Override
    public String getPropertyString(int paramId) {
        return "";
    }

    @Override
    public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnStateChangeListener(ITPPlayerListener.IOnStateChangeListener listener) {
        onStateChangeListener = listener;
    }
}
