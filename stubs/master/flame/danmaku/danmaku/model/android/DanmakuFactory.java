// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): makes danmaku with the context's timing.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {

    /** On-screen time of a danmaku at scroll speed factor 1. */
    public static final long COMMON_DANMAKU_DURATION = 3800;

    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /**
     * A danmaku of the given type. Scrolling ones stay COMMON_DANMAKU_DURATION times the scroll
     * speed factor; fixed ones stay COMMON_DANMAKU_DURATION. Unknown types give null.
     */
    public BaseDanmaku createDanmaku(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_SCROLL_LR:
                return new BaseDanmaku(type, new Duration((long) (COMMON_DANMAKU_DURATION * context.scrollSpeedFactor)));
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                return new BaseDanmaku(type, new Duration(COMMON_DANMAKU_DURATION));
            default:
                return null;
        }
    }
}
