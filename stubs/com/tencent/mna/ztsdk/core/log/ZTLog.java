// Stand-in for the MNA ZTSDK download kit: ZTLog, its log, written to the Android log (debug lines only in debug mode).
package com.tencent.mna.ztsdk.core.log;

import android.util.Log;

public final class ZTLog {
    private static final String TAG = "ZTSDK";
    private static volatile boolean debug;

    private ZTLog() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
