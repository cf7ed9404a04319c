/*
 * Thin static wrappers that pass a tag and a message straight to android.util.Log at error, info
 * and warning levels.
 */
package com.tencent.ijk.media.player.pragma;

import android.util.Log;

public class LogUtil2 {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
