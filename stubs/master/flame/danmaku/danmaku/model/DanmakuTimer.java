// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): the play clock, in ms.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    /** Sets the clock and returns how far it moved. */
    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
