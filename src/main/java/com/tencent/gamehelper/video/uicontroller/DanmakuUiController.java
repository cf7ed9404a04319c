/*
 * The touch side of a danmaku view: whether the user can interact with the danmaku drawn on it.
 * Disabled, the view lets touches through to what lies beneath, while the danmaku keep scrolling.
 */
package com.tencent.gamehelper.video.uicontroller;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuUiController {

    private final DanmakuContext danmakuContext;
    private final DanmakuView danmakuView;
    private boolean danmakuEnabled = true;

    public DanmakuUiController(DanmakuContext danmakuContext, DanmakuView danmakuView) {
        this.danmakuContext = danmakuContext;
        this.danmakuView = danmakuView;
    }

    public void setDanmakuEnabled(boolean enabled) {
        danmakuEnabled = enabled;
        if (danmakuView != null) {
            danmakuView.setClickable(enabled);
            danmakuView.setLongClickable(enabled);
        }
    }

    public boolean isDanmakuEnabled() {
        return danmakuEnabled;
    }
}
