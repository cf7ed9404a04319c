/*
 * The application context and a main-thread handler for code that has neither at hand.
 */
package com.tencent.gamehelper.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GlobalData {
    private static final GlobalData sInstance = new GlobalData();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GlobalData getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public Handler getHandler() {
        return handler;
    }
}
