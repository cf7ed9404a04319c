// Stand-in for ThumbPlayer's TPPlayerConfig: the player-wide report switch.
package com.tencent.thumbplayer.config;

public class TPPlayerConfig {
    private static boolean newReportEnable = true;

    public static void setNewReportEnable(boolean enable) {
        newReportEnable = enable;
    }

    public static boolean getNewReportEnable() {
        return newReportEnable;
    }
}
