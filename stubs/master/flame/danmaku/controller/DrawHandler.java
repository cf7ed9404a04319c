// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): the drawing loop's callbacks to the app.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The view has loaded its parser's danmaku and may be started. */
        void prepared();

        /** Called once per frame with the play clock. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku appears on screen for the first time. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every danmaku added so far has left the screen. */
        void drawingFinished();
    }
}
