// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): its clock.
package master.flame.danmaku.danmaku.util;

public class SystemClock {

    /** Milliseconds since boot, not counting deep sleep. */
    public static long uptimeMillis() {
        return android.os.SystemClock.uptimeMillis();
    }
}
