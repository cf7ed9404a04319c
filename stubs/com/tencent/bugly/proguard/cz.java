// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.cz): its log.
package com.tencent.bugly.proguard;

import android.util.Log;

public class cz {
    private static final String TAG = "Bugly";

    public static void a(String msg) {
        Log.w(TAG, msg);
    }

    public static void b(Throwable error) {
        Log.e(TAG, "error", error);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
