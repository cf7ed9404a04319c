/*
 * Holds one static StatContextProvider that GameStat uses for its Context and common properties;
 * until setProvider is called, both getters return null.
 */
package com.tencent.gamehelper.stat;

import android.content.Context;

public class StatContextHolder {
    private static StatContextProvider provider;

    public static Context getContext() {
        return provider != null ? provider.getContext() : null;
    }

    public static StatContextProvider getProvider() {
        return provider;
    }

    public static void setProvider(StatContextProvider p) {
        provider = p;
    }
}
