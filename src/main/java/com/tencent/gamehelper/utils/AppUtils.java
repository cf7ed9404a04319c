/*
 * App-wide helpers under the name some callers use.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;

public class AppUtils {

    public static String getFileProviderAuthority(Context context) {
        return FileUtil.getFileProviderAuthority(context);
    }
}
