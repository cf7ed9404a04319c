// Stand-in for the TVK player's plugin event payloads: what comes with each player event a plugin receives.
package com.tencent.qqlive.tvkplayer.plugin;

import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;

public class PluginEvents {
    /** The player state that comes with the open, update and error events. */
    public static class PlayerEvent {
        public int arg1;
        public int arg2;
        public String arg3;
        public String detailKey;
        public Object extra;
        public String flowId;
        public long positionMs;
        public long startPosition;
        public long timeMs;
        public TVKUserInfo userInfo;
        public TVKError error;

        public TVKError getErrorInfo() {
            return error;
        }
    }

    public static class PlayerInitEvent extends PlayerEvent {
        public TVKPlayerVideoInfo videoInfo;
    }

    public static class UpdateInfoEvent extends PlayerEvent {
        public TVKNetVideoInfo videoInfo;
    }

    public static class ErrorEvent extends PlayerEvent {
        public TVKNetVideoInfo videoInfo;
    }

    public static class StartEvent {
        public boolean first;
        public boolean fullScreen;
        public ViewGroup view;
    }

    public static class ViewEvent {
        public boolean first;
        public boolean fullScreen;
        public ViewGroup view;
    }

    public static class CdnEvent {
        public String cdnInfo;
        public String errorCode;
        public String extraInfo;
    }

    public static class PlayerTypeEvent {
        public int playerType;
    }

    public static class TimeRangeEvent {
        public long start;
        public long end;
    }

    public static class SubtitleEvent {
        public String errorCode;
    }

    public static class ProtocolEvent {
        public String protocol;
        public String protocolVersion;
    }

    public static class InfoEvent {
        public String testId;
    }

    public static class AutoSwitchEvent {
        public boolean isAuto;
    }
}
