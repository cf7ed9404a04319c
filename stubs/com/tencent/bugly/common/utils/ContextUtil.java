// Stand-in for the Bugly SDK (com.tencent.bugly.common.utils.ContextUtil): the process's application context.
package com.tencent.bugly.common.utils;

import android.content.Context;

public class ContextUtil {
    private static volatile Context globalContext;

    public static void setGlobalContext(Context context) {
        if (context != null) {
            globalContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getGlobalContext() {
        if (globalContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                setGlobalContext((Context) app);
            } catch (Throwable ignored) {
            }
        }
        return globalContext;
    }
}
