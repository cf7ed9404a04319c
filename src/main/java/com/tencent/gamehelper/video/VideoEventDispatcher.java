/*
 * Process-wide singleton that forwards player events to a single listener, held weakly so that
 * registering does not keep the listener alive.
 */
package com.tencent.gamehelper.video;

import android.os.Bundle;

import java.lang.ref.WeakReference;

public class VideoEventDispatcher {
    public static int eventCodeA = 0x2710;
    public static int eventCodeB = 0x2711;

    /** The player screen was left; the extras carry the position reached ("seekTo"). */
    public static final int EVENT_PLAYER_EXIT = 0x2710;
    public static final int EVENT_PLAYER_RETURN = EVENT_PLAYER_EXIT;
    public static final int EVENT_POSITION = EVENT_PLAYER_EXIT;
    public static final int EVENT_PLAY_POSITION = EVENT_PLAYER_EXIT;
    public static final int EVENT_RESUME_AT_POSITION = EVENT_PLAYER_EXIT;
    public static final int positionEvent = EVENT_PLAYER_EXIT;
    public static final int eventSeek = EVENT_PLAYER_EXIT;
    /** The player was closed. */
    public static final int EVENT_PLAYER_CLOSE = 0x2711;
    public static final int EVENT_VIDEO_CLOSE = EVENT_PLAYER_CLOSE;
    /** The player's share action. */
    public static final int eventShare = 0x2712;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile VideoEventDispatcher instance = null;

    public static VideoEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (VideoEventDispatcher.class) {
                if (instance == null) {
                    instance = new VideoEventDispatcher();
                }
            }
        }
        return instance;
    }

    private VideoEventDispatcher() {}

    /**
     * Events are dropped silently when no listener was set or it has been garbage-collected.
     */
    public void dispatchEvent(int eventCode, int reason, Bundle extraInfo) {
        WeakReference wr = (WeakReference) listener;
        if (wr != null) {
            PlayerReportListener l = (PlayerReportListener) wr.get();
            if (l != null) {
                l.onPlayerEvent(eventCode, reason, extraInfo);
            }
        }
    }

    private WeakReference listener;

    public void setListener(PlayerReportListener listener) {
        // Replaces any earlier listener. A null argument is wrapped too and leads to no delivery.
        this.listener = new WeakReference(listener);
    }
}
