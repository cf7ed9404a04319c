// Stand-in for Shiply upgrade (com.tencent.upgrade.util.LogUtil2): the SDK's log, sent to the app's logger when one is set.
package com.tencent.upgrade.util;

import android.util.Log;

import com.tencent.upgrade.callback.Logger2;

public final class LogUtil2 {
    private static volatile Logger2 logger;

    private LogUtil2() {
    }

    public static void setLogger(Logger2 customLogger) {
        logger = customLogger;
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger2 l = logger;
        if (l != null) {
            l.d(tag, msg, null);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger2 l = logger;
        if (l != null) {
            l.i(tag, msg, null);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger2 l = logger;
        if (l != null) {
            l.w(tag, msg, null);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Logger2 l = logger;
        if (l != null) {
            l.e(tag, msg, null);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
