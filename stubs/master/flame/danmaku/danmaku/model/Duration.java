// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): how long a danmaku stays on screen, in ms.
package master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
