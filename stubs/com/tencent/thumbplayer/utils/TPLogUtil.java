// Stand-in for ThumbPlayer's TPLogUtil: player log lines above the set level go to android.util.Log and to the app's log listener.
package com.tencent.thumbplayer.utils;

import android.util.Log;

import com.tencent.thumbplayer.api.TPPlayerMgr;

public class TPLogUtil {
    private static int logPrintLevel = Log.DEBUG;

    public static void setLogPrintLevel(int level) {
        logPrintLevel = level;
    }

    private static void print(int priority, String tag, String message) {
        if (priority < logPrintLevel) {
            return;
        }
        TPPlayerMgr.OnLogListener listener = TPPlayerMgr.getOnLogListener();
        if (listener != null) {
            switch (priority) {
                case Log.ERROR:
                    listener.e(tag, message);
                    return;
                case Log.WARN:
                    listener.w(tag, message);
                    return;
                case Log.INFO:
                    listener.i(tag, message);
                    return;
                default:
                    listener.d(tag, message);
                    return;
            }
        }
        Log.println(priority, tag, message);
    }

    public static void d(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    public static void e(String tag, Throwable throwable, String message) {
        print(Log.ERROR, tag, message + "\n" + Log.getStackTraceString(throwable));
    }
}
