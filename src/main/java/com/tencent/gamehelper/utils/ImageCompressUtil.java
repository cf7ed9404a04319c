/*
 * Picture helpers of the web page's file chooser: the picked path, and compressing a picture to a
 * size limit (the callback receives the compressed file's Uri, or null).
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.common.util.AsyncCallback;

public class ImageCompressUtil {

    public static String getPathFromIntent(Context context, Intent data) {
        return ImageUtil.getPathFromIntent(context, data);
    }

    public static void compressImage(Context context, String path, int maxSize, final AsyncCallback callback, Bitmap bitmap) {
        ImageUtil.compressImageAsync(context, path, maxSize, result -> callback.onResult(result), bitmap);
    }
}
