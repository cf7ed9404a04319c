// Stand-in for the TVK player's StringUtils.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class StringUtils {
    public static boolean isCompressed(String encoding) {
        return encoding != null && encoding.toLowerCase().contains("gzip");
    }

    public static int getNetworkType() {
        return NetworkUtils.getNetworkType();
    }
}
