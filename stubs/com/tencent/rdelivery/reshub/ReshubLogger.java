// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.ReshubLogger): ResHub's log, to logcat.
package com.tencent.rdelivery.reshub;

import android.util.Log;

public final class ReshubLogger {
    private ReshubLogger() {
    }

    private static String text(String msg, Throwable e) {
        return e == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(e);
    }

    public static void verbose(String tag, String msg) {
        Log.v(String.valueOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable e) {
        Log.d(String.valueOf(tag), text(msg, e));
    }

    public static void d(String tag, String msg, Throwable e) {
        debug(tag, msg, e);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable e) {
        Log.i(String.valueOf(tag), text(msg, e));
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable e) {
        Log.w(String.valueOf(tag), text(msg, e));
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(String.valueOf(tag), text(msg, e));
    }

    public static void e(String tag, String msg) {
        error(tag, msg, null);
    }
}
