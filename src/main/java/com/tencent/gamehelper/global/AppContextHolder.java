/*
 * Keeps the application context in a static field for code with no context of its own; init must
 * run first, or getContext returns null.
 */
package com.tencent.gamehelper.global;

import android.content.Context;

public abstract class AppContextHolder {
    private static Context appContext;

    public static Context getContext() {
        if (appContext == null) {
            new Throwable("please call init first");
        }
        return appContext;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
