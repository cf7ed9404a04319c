/*
 * Holds the application context the library was started with and answers whether the app is a
 * debuggable build. init, prepare and ensureInitialized all record the application context; the
 * debug questions read the FLAG_DEBUGGABLE bit of the app's ApplicationInfo.
 */
package com.tencent.bible.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class BibleUtils {
    private static volatile Context appContext;

    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static void prepare(Context context) {
        init(context);
    }

    public static void ensureInitialized(Context context) {
        if (appContext == null) {
            init(context);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /** True once the library has a context to work with, from init or from the caller. */
    public static boolean isAvailable(Context context) {
        return context != null || appContext != null;
    }

    /** False for null and for an activity that is finishing or destroyed. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isDebuggable(Context context) {
        Context c = context != null ? context : appContext;
        if (c == null) {
            return false;
        }
        ApplicationInfo info = c.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug(Context context) {
        return isDebuggable(context);
    }

    public static boolean isDebugBuild(Context context) {
        return isDebuggable(context);
    }

    public static boolean isDebugMode(Context context) {
        return isDebuggable(context);
    }

    /** A debuggable build is the one that runs against test servers. */
    public static boolean isTestEnvironment(Context context) {
        return isDebuggable(context);
    }
}
