// Stand-in for the TVK player's Dolby Vision configuration (no configuration file is delivered here).
package com.tencent.qqlive.tvkplayer.tools.config;

public class TVKDVMAConfig {
    public static class DvmaConfig {
        public static String config_file = "";
    }
}
