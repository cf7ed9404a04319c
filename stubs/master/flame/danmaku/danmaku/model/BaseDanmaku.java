// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): one comment that crosses or sits on the danmaku view.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;

    private final int type;
    /** Play-clock time (ms) at which it enters. */
    private long time;

    public CharSequence text;
    public int padding;
    public int priority;
    public boolean isLive;
    public boolean isGuest;
    public int userId;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    /** Size as measured by the cache stuffer, padding included. */
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Duration duration;

    public BaseDanmaku(int type, Duration duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
