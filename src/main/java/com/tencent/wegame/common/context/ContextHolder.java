/*
 * Keeps one static Android Context for code that has none passed in; getContext returns null until
 * setContext runs.
 */
package com.tencent.wegame.common.context;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
