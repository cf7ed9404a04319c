/*
 * Traces the steps of a slow path: each mark, trace or record is logged with the time since the
 * last start of measuring.
 */
package com.tencent.gamehelper.utils;

import android.os.SystemClock;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class CacheRef {
    protected String tag = "CacheRef";
    private final List<String> records = new ArrayList<>();
    private long start = SystemClock.elapsedRealtime();

    protected boolean enabled() {
        return true;
    }

    private String stamp(String message) {
        return (SystemClock.elapsedRealtime() - start) + "ms " + message;
    }

    public void startMeasure() {
        start = SystemClock.elapsedRealtime();
    }

    public void stopMeasure() {
        if (enabled()) TLog.d(tag, stamp("measure end, " + records.size() + " records"));
    }

    public void mark(String message) {
        if (enabled()) TLog.d(tag, stamp(message));
    }

    public void trace(String message) {
        if (enabled()) TLog.d(tag, stamp(message));
    }

    public synchronized void record(String message) {
        records.add(stamp(message));
    }

    public synchronized void clear() {
        records.clear();
    }
}
