/*
 * Opens a fixed, app-private shared preferences file (mode 0), or returns null when no context is
 * given.
 */
package com.tencent.rflutter.apm.base;

import android.content.Context;
import android.content.SharedPreferences;

public class PerfPreferences {

    public static SharedPreferences getPerfPreferences(Context context) {
        if (context != null)
            return context.getSharedPreferences("BUGLY_FLUTTER_PERF", 0);
        return null;
    }
}
