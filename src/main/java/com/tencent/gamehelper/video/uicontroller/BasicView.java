/*
 * Base of the panels a full-screen player layout opens over the video (quality, route, danmaku
 * input). The layout calls refresh, or refreshQualityList, when a new play URL list arrives while the
 * panel is shown; both lead to the panel's own rebuild.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.widget.FrameLayout;

public class BasicView extends FrameLayout {

    public BasicView(Context context) {
        super(context);
    }

    /** Rebuilds the panel from the current config; a panel with nothing to rebuild does nothing. */
    public void refresh() {
    }

    public void refreshQualityList() {
        refresh();
    }
}
