/*
 * The path of the picture a picker or camera result names.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;

public class PhotoPathUtil {

    public static String getPath(Context context, Intent data) {
        return ImageUtil.getPathFromIntent(context, data);
    }
}
