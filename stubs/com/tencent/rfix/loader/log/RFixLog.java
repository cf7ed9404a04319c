// Stand-in for RFix (com.tencent.rfix.loader.log.RFixLog): forwards to the app's log, or to android.util.Log.
package com.tencent.rfix.loader.log;

import android.util.Log;

public class RFixLog {
    private static volatile IRFixLog impl;

    public static void setLogImpl(IRFixLog log) {
        impl = log;
    }

    public static void d(String tag, String msg) {
        IRFixLog l = impl;
        if (l != null) l.d(tag, msg); else Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        IRFixLog l = impl;
        if (l != null) l.i(tag, msg); else Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        IRFixLog l = impl;
        if (l != null) l.w(tag, msg); else Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        IRFixLog l = impl;
        if (l != null) l.e(tag, msg, t); else Log.e(tag, msg, t);
    }
}
