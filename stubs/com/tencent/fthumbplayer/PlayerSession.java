// Stand-in for the ThumbPlayer Flutter plugin's player session: one ThumbPlayer drawing into a Flutter texture, whose states and events go to the Dart side on the session's event channel.
package com.tencent.fthumbplayer;

import android.content.Context;
import android.view.Surface;

import com.tencent.fthumbplayer.util.BufferedEventSink;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPPlayerFactory;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

final class PlayerSession {
    private final ITPPlayer player;
    private final EventChannel eventChannel;
    private final TextureRegistry.SurfaceTextureEntry textureEntry;
    private final BufferedEventSink eventSink = new BufferedEventSink();
    private Surface surface;
    private float volume = 1f;
    private boolean displayMode;
    private int intProperty;

    PlayerSession(Context context, EventChannel eventChannel, TextureRegistry.SurfaceTextureEntry textureEntry) {
        this.eventChannel = eventChannel;
        this.textureEntry = textureEntry;
        this.player = TPPlayerFactory.createTPPlayer(context);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink sink) {
                eventSink.setDelegate(sink);
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink.setDelegate(null);
            }
        });
        surface = new Surface(textureEntry.surfaceTexture());
        player.setSurface(surface);
        player.setOnPreparedListener(new ITPPlayerListener.IOnPreparedListener() {
            @Override
            public void onPrepared(ITPPlayer p) {
                Map<String, Object> event = event("prepared");
                event.put("duration", p.getDurationMs());
                event.put("width", p.getVideoWidth());
                event.put("height", p.getVideoHeight());
                eventSink.success(event);
            }
        });
        player.setOnCompletionListener(new ITPPlayerListener.IOnCompletionListener() {
            @Override
            public void onCompletion(ITPPlayer p) {
                eventSink.success(event("completed"));
            }
        });
        player.setOnInfoListener(new ITPPlayerListener.IOnInfoListener() {
            @Override
            public void onInfo(ITPPlayer p, int what, long arg1, long arg2, Object extraObject) {
                Map<String, Object> event = event("info");
                event.put("what", what);
                event.put("arg1", arg1);
                event.put("arg2", arg2);
                eventSink.success(event);
            }
        });
        player.setOnErrorListener(new ITPPlayerListener.IOnErrorListener() {
            @Override
            public void onError(ITPPlayer p, int errorType, int errorCode, long arg1, long arg2) {
                eventSink.error(String.valueOf(errorType), "player error " + errorType + "/" + errorCode, errorCode);
            }
        });
        player.setOnSeekCompleteListener(new ITPPlayerListener.IOnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ITPPlayer p) {
                eventSink.success(event("seekComplete"));
            }
        });
        player.setOnVideoSizeChangedListener(new ITPPlayerListener.IOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(ITPPlayer p, long width, long height) {
                Map<String, Object> event = event("videoSizeChanged");
                event.put("width", width);
                event.put("height", height);
                eventSink.success(event);
            }
        });
        player.setOnStateChangeListener(new ITPPlayerListener.IOnStateChangeListener() {
            @Override
            public void onStateChange(int preState, int curState) {
                Map<String, Object> event = event("stateChange");
                event.put("preState", preState);
                event.put("state", curState);
                eventSink.success(event);
            }
        });
    }

    private static Map<String, Object> event(String name) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", name);
        return event;
    }

    ITPPlayer getPlayer() {
        return player;
    }

    void start() {
        player.start();
    }

    void pause() {
        player.pause();
    }

    /** Drops what is buffered by going back to the current position. */
    void flush() {
        player.seekTo((int) player.getCurrentPositionMs());
    }

    void onReset() {
        volume = 1f;
        player.setAudioGainRatio(volume);
    }

    void attachSurface(Context context) {
        if (surface == null) {
            surface = new Surface(textureEntry.surfaceTexture());
        }
        player.setSurface(surface);
    }

    void detachSurface(Context context) {
        player.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    double getAudioGainRatio() {
        return volume;
    }

    void setVolume(float value) {
        volume = Math.max(0f, Math.min(1f, value));
        player.setAudioGainRatio(volume);
    }

    void setDisplayMode(boolean keepOn) {
        displayMode = keepOn;
    }

    void setIntProperty(int value) {
        intProperty = value;
    }

    void dispose() {
        player.release();
        textureEntry.release();
        eventChannel.setStreamHandler(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
