// Stand-in for the TVK player's error module codes.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class ErrorCodes {
    public static class ErrorModule {
        public static final int VINFO = 101;
        public static final int CGI = 102;
        public static final int MODULE_UPDATE = 103;
        public static final int SUBTITLE = 104;
        public static final int AUDIO_TRACK = 105;
    }
}
