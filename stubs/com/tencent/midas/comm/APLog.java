// Stand-in for Midas payment's APLog (its log), written to the Android log.
package com.tencent.midas.comm;

import android.util.Log;

public class APLog {
    private APLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
