// Stand-in for the TVK player: plays a URL through the ThumbPlayer stand-in (android.media.MediaPlayer) and reports the TVK events; a video id is played from the address a setting gives, else reported as an error (there is no video info service).
package com.tencent.qqlive.tvkplayer.bridge;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.asset.TVKLiveSidAsset;
import com.tencent.qqlive.tvkplayer.api.asset.TVKOnlineVodVidAsset;
import com.tencent.qqlive.tvkplayer.api.render.ITVKVideoViewBase;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPPlayerFactory;
import com.tencent.thumbplayer.api.TPPlayerState;

import java.io.IOException;

/**
 * Plays a URL through a ThumbPlayer instance that is made afresh on each URL open, and passes its
 * events on as TVK events, with errors posted to the main thread. The public TVK player looks a
 * video id up through its online video info service and can play ads; this stub plays a video id
 * only from the address pattern in the tvk.vid.url system property, and plays no ads.
 */
public class TVKMediaPlayer implements ITVKMediaPlayer {
    /** Main error code of a video id that could not be turned into a playable address. */
    public static final int ERROR_MODULE_VINFO = 101;
    /** Main error code of the player core. */
    public static final int ERROR_MODULE_PLAYER = 111;

    private final Context context;
    private final ITVKVideoViewBase videoView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITPPlayer player;
    private boolean loopback;
    private boolean mute;
    private long startPositionMs;
    /** A start asked for while the video was still loading: TVK plays it once it is prepared. */
    private boolean startWhenPrepared;

    /**
     * This stub stores the listener but never calls it, because it plays no ads; the public TVK
     * player reports its pre-roll ads through this listener.
     */
    private OnPreAdListener onPreAdListener;
    private OnVideoPreparingListener onVideoPreparingListener;
    private OnVideoPreparedListener onVideoPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    /**
     * This stub stores the listener but never calls it, because it fetches no video info; the
     * public TVK player reports the video info it looked up through this listener.
     */
    private OnNetVideoInfoListener onNetVideoInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnInfoListener onInfoListener;

    private final ITVKVideoViewBase.IVideoViewCallback viewCallback = new ITVKVideoViewBase.IVideoViewCallback() {
        @Override
        public void onSurfaceCreated(ITVKVideoViewBase view, Surface surface) {
            if (player != null) {
                player.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceChanged(ITVKVideoViewBase view, Surface surface, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(ITVKVideoViewBase view, Surface surface) {
            if (player != null) {
                player.setSurface(null);
            }
        }
    };

    public TVKMediaPlayer(Context context, ITVKVideoViewBase videoView) {
        this.context = context;
        this.videoView = videoView;
        if (videoView != null) {
            videoView.addViewCallback(viewCallback);
        }
    }

    private ITPPlayer newPlayer() {
        if (player != null) {
            player.release();
        }
        startWhenPrepared = false;
        final ITPPlayer p = TPPlayerFactory.createTPPlayer(context);
        p.setOnPreparedListener(new ITPPlayerListener.IOnPreparedListener() {
            @Override
            public void onPrepared(ITPPlayer tp) {
                if (startPositionMs > 0) {
                    tp.seekTo((int) startPositionMs);
                }
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    tp.start();
                }
                if (onVideoPreparedListener != null) {
                    onVideoPreparedListener.onVideoPrepared(TVKMediaPlayer.this);
                }
            }
        });
        p.setOnCompletionListener(new ITPPlayerListener.IOnCompletionListener() {
            @Override
            public void onCompletion(ITPPlayer tp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(TVKMediaPlayer.this);
                }
            }
        });
        p.setOnErrorListener(new ITPPlayerListener.IOnErrorListener() {
            @Override
            public void onError(ITPPlayer tp, int errorType, int errorCode, long arg1, long arg2) {
                reportError(new TVKError(ERROR_MODULE_PLAYER, errorType, errorCode));
            }
        });
        p.setOnSeekCompleteListener(new ITPPlayerListener.IOnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ITPPlayer tp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(TVKMediaPlayer.this);
                }
            }
        });
        p.setOnVideoSizeChangedListener(new ITPPlayerListener.IOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(ITPPlayer tp, long width, long height) {
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(TVKMediaPlayer.this, (int) width, (int) height);
                }
            }
        });
        p.setOnInfoListener(new ITPPlayerListener.IOnInfoListener() {
            @Override
            public void onInfo(ITPPlayer tp, int what, long arg1, long arg2, Object extraObject) {
                if (onInfoListener == null) {
                    return;
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    onInfoListener.onInfo(TVKMediaPlayer.this, PLAYER_INFO_START_BUFFERING, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    onInfoListener.onInfo(TVKMediaPlayer.this, PLAYER_INFO_ENDOF_BUFFERING, null);
                } else {
                    onInfoListener.onInfo(TVKMediaPlayer.this, what, arg1);
                }
            }
        });
        if (videoView != null && videoView.getSurface() != null) {
            p.setSurface(videoView.getSurface());
        }
        p.setLoopback(loopback);
        p.setOutputMute(mute);
        player = p;
        return p;
    }

    private void reportError(final TVKError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(TVKMediaPlayer.this, error);
                }
            }
        });
    }

    /**
     * A video id is turned into an address through the setting (system property) "tvk.vid.url", a pattern with one %s
     * for the id (for instance the stand-in server's video path); without it the video cannot be played.
     */
    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition,
                                long startPositionMs, long skipEndPositionMs) {
        String vid = null;
        if (videoInfo != null && videoInfo.getAsset() instanceof TVKOnlineVodVidAsset) {
            vid = ((TVKOnlineVodVidAsset) videoInfo.getAsset()).getVid();
        } else if (videoInfo != null && videoInfo.getAsset() instanceof TVKLiveSidAsset) {
            vid = ((TVKLiveSidAsset) videoInfo.getAsset()).getSid();
        }
        String pattern = System.getProperty("tvk.vid.url", "");
        if (vid != null && !vid.isEmpty() && pattern.contains("%s")) {
            openMediaPlayerByUrl(context, String.format(pattern, Uri.encode(vid)), vid, startPositionMs, skipEndPositionMs);
            return;
        }
        if (onVideoPreparingListener != null) {
            onVideoPreparingListener.onVideoPreparing(this);
        }
        TVKError error = new TVKError(ERROR_MODULE_VINFO, 1);
        error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, "no address for video " + vid + " (setting tvk.vid.url)");
        reportError(error);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String fileId, long startPositionMs, long skipEndPositionMs) {
        this.startPositionMs = startPositionMs;
        ITPPlayer p = newPlayer();
        if (onVideoPreparingListener != null) {
            onVideoPreparingListener.onVideoPreparing(this);
        }
        try {
            p.setDataSource(url);
            p.prepareAsync();
        } catch (IOException | RuntimeException e) {
            TVKError error = new TVKError(ERROR_MODULE_PLAYER, 1);
            error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, String.valueOf(e));
            reportError(error);
        }
    }

    @Override
    public void start() {
        if (player != null && player.getCurrentState() == TPPlayerState.PREPARING) {
            startWhenPrepared = true;
        } else if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (videoView != null) {
            videoView.removeViewCallback(viewCallback);
        }
    }

    @Override
    public void seekToAccuratePos(int positionMs) {
        if (player != null) {
            player.seekTo(positionMs, 1);
        }
    }

    @Override
    public void setLoopback(boolean loopback) {
        this.loopback = loopback;
        if (player != null) {
            player.setLoopback(loopback);
        }
    }

    @Override
    public void setOutputMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            player.setOutputMute(mute);
        }
    }

    /** A URL has only the one definition it was opened with. */
    @Override
    public void switchDefinition(String definition) {
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPositionMs();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDurationMs();
    }

    @Override
    public int getVideoWidth() {
        return player == null ? 0 : player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player == null ? 0 : player.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.getCurrentState() == TPPlayerState.STARTED;
    }

    @Override
    public boolean isPaused() {
        return player != null && player.getCurrentState() == TPPlayerState.PAUSED;
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        onPreAdListener = listener;
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        onVideoPreparingListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        onVideoPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        onNetVideoInfoListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
