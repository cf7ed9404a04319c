/*
 * Keeps the application context in a static field for code with no context of its own; init must
 * run first, or getContext returns null.
 */
package com.tencent.gamehelper.global;

import android.content.Context;
import android.util.Log;

public abstract class AppContextHolder {
    private static Context appContext;

    public static Context getContext() {
        if (appContext == null) {
            Log.w("AppContextHolder", "getContext called before init", new Throwable("please call init first"));
        }
        return appContext;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static final AppContextHolder sInstance = new AppContextHolder() {
    };
    private static final android.os.Handler sMainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    // The forms other callers use: through an instance and with a main-thread handler.
    public static AppContextHolder getInstance() {
        return sInstance;
    }

    public android.os.Handler getHandler() {
        return sMainHandler;
    }

    public android.os.Handler getMainHandler() {
        return sMainHandler;
    }
}
