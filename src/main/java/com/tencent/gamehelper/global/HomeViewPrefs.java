/*
 * Reads and writes the home view mode in the default store and announces each change through the
 * event center.
 */
package com.tencent.gamehelper.global;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import com.tencent.gamehelper.event.EventCenter;

/**
 * 首页显示模式存储（取值 0 或 1）
 */
public final class HomeViewPrefs {
    public static final HomeViewPrefs INSTANCE = new HomeViewPrefs();

    private HomeViewPrefs() {
    }

    public static final int getViewMode() {
        return MmkvPrefs.getDefault().getIntOrDefault("ghp_home_view_mode", 0);
    }

    public static final void setViewMode(int value) {
        // Values other than 0 and 1, and unchanged values, are ignored with no event; otherwise
        // the write is synchronous and happens before the post, so listeners reading the mode
        // already see the new value.
        if ((value == 0 || value == 1) && getViewMode() != value) {
            MmkvPrefs.getDefault().putIntSync("ghp_home_view_mode", value);
            EventCenter.Companion.getInstance().postEventByName("ON_HOME_VIEW_MODE_CHANGED", MapsKt.mapOf(TuplesKt.to("mode", value)));
        }
    }
}
