// Stand-in for the TVK player's TVKLogger: SDK log lines to android.util.Log.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.util.Log;

public class TVKLogger {
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void printException(String tag, Throwable throwable) {
        Log.e(tag, Log.getStackTraceString(throwable));
    }
}
