/*
 * The application context, under the name some callers use.
 */
package com.tencent.gamehelper.global;

import android.content.Context;

public class AppGlobal {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
