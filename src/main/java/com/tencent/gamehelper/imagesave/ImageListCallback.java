/*
 * Receives either the full list of loaded bitmaps or one failed URL.
 */
package com.tencent.gamehelper.imagesave;

import android.graphics.Bitmap;

import java.util.List;

public interface ImageListCallback {
    void onSucceeded(List<Bitmap> bitmaps);
    void onFailed(String url);
}
