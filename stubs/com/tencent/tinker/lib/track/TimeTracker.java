// Stand-in for Tinker (com.tencent.tinker.lib.track.TimeTracker): time spent per patch step (ms).
package com.tencent.tinker.lib.track;

public class TimeTracker {
    private static final long[] times = new long[8];

    public static synchronized void setTrackTimeMillis(int step, long millis) {
        if (step >= 0 && step < times.length) {
            times[step] = millis;
        }
    }

    public static synchronized long getTrackTimeMillis(int step) {
        return step >= 0 && step < times.length ? times[step] : 0;
    }
}
