/*
 * Gives the base modules the application context.
 */
package com.tencent.gamehelper.bridge;

import android.content.Context;

import com.tencent.gamehelper.global.AppContextHolder;

public class ContextBridge {
    public static final ContextBridge INSTANCE = new ContextBridge();

    /**
     * A null context is ignored, leaving AppContextHolder as it was; any other context is handed
     * to AppContextHolder.init.
     */
    public void init(Context context) {
        if (context != null)
            AppContextHolder.init(context);
    }
}
