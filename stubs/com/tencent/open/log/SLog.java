// Stand-in for QQ connect's SLog (its log), written to the Android log.
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    private SLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
