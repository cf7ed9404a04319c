/*
 * Throttles view clicks: onClick forwards to the subclass's onSafeClick only when more than
 * minIntervalMillis (800 by default) have passed since the last forwarded click, and logs and
 * drops the rest.
 */
package com.tencent.common.util;

import android.view.View;

import com.tencent.common.log.TLog;

public abstract class SafeClickListener implements View.OnClickListener {

    private int minIntervalMillis = 800;
    private long lastClickTime;

    public SafeClickListener() {
    }

    public SafeClickListener(int minIntervalMillis) {
        this.minIntervalMillis = minIntervalMillis;
    }

    @Override
    public final void onClick(View v) {
        long currTime = System.currentTimeMillis();
        // The comparison is strict, and ignored clicks leave lastClickTime unchanged; with 800 ms,
        // clicks at t, t+500 and t+900 forward the first and third, because 900 > 800.
        if (currTime - lastClickTime > minIntervalMillis) {
            lastClickTime = currTime;
            onSafeClick(v);
        } else {
            TLog.w("SafeClickListener", "So fast click , ignored !");
        }
    }

    protected abstract void onSafeClick(View v);
}
