// Stand-in for Tinker (com.tencent.tinker.loader.shareutil.ShareTinkerLog): its log, written to android.util.Log.
package com.tencent.tinker.loader.shareutil;

import android.util.Log;

public class ShareTinkerLog {
    private static String format(String fmt, Object... args) {
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }

    public static void e(String tag, String fmt, Object... args) {
        Throwable t = args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        Log.e(tag, t != null ? fmt : format(fmt, args), t);
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String fmt, Object... args) {
        Log.e(tag, format(fmt, args), tr);
    }
}
