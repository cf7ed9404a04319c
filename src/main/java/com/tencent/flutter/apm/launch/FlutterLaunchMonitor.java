/*
 * Keeps one process-wide timestamp, in wall-clock milliseconds, of the latest onEnterFlutter call.
 * Each call overwrites it, and getEnterFlutterTimestamp returns 0 until the first call.
 */
package com.tencent.flutter.apm.launch;

import android.util.Log;

/**
 * 启动监控, 记录最近一次进入Flutter的时间戳.
 */
public class FlutterLaunchMonitor {
    private static final String TAG = "FlutterLaunchMonitor";

    private static long enterFlutterTimestamp;

    /**
     * 记录进入Flutter的时间戳
     */
    public static void onEnterFlutter() {
        enterFlutterTimestamp = System.currentTimeMillis();
        Log.d(TAG, "onEnterFlutter: " + enterFlutterTimestamp);
    }

    public static long getEnterFlutterTimestamp() {
        return enterFlutterTimestamp;
    }
}
