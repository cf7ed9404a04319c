/*
 * Small helpers of the live room's anchor controls: scaling a 0..100 slider level to the range a
 * pusher filter takes, and the on-air clock text.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import java.util.Locale;

public class BeautyUtil {

    /**
     * Scales level out of levelMax to 0..max, rounding to the nearest step; e.g. max 9 of level 50
     * (of 100) gives 5. Levels outside 0..levelMax are clamped.
     */
    public static int beautyValue(int max, int levelMax, int level) {
        if (levelMax <= 0) {
            return 0;
        }
        int clamped = Math.max(0, Math.min(levelMax, level));
        return Math.round(clamped * (float) max / levelMax);
    }

    /**
     * Seconds on air as mm:ss, or h:mm:ss from one hour on; e.g. 75 gives "01:15".
     */
    public static String formatElapsed(long seconds) {
        long totalSeconds = Math.max(0, seconds);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long secs = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
