/*
 * The application context, under the name some callers use.
 */
package com.tencent.gamehelper.global;

import android.content.Context;

public class GlobalContext {

    public static Context getAppContext() {
        return AppContextHolder.getContext();
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
