// Stand-in for the Qimei SDK (com.tencent.qimei.log): its log.
package com.tencent.qimei.log;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "Qimei";

    public static void log(String module, String fmt, Object[] args) {
        Log.d(TAG, module + " " + (args == null ? fmt : String.format(fmt, args)));
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "error", t);
    }
}
