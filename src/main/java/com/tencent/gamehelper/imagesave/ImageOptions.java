/*
 * Shared ImageConfig presets held in static fields, plus a default config created on first
 * request.
 */
package com.tencent.gamehelper.imagesave;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.tencent.bible.vangogh.ImageConfig;

/**
 * 自定义Image的设置
 */
public abstract class ImageOptions {

    private static ImageConfig defaultOptions;

    // Default static options
    public static ImageConfig placeholderOptions = new ImageConfig()
            .setPlaceholderDrawable(new ColorDrawable(0xffcccccc));
    /**
     * RGB_565 drops alpha and uses two bytes per pixel, trading quality for memory.
     */
    public static ImageConfig lowQualityOptions = new ImageConfig()
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .setPlaceholderDrawable(new ColorDrawable(0xffcccccc));
    public static ImageConfig noFadeOptions = new ImageConfig()
            .setMemoryCacheEnabled(false);


    /**
     * Creates the default on the first call and returns that same object afterwards, so changes to
     * it are seen by every caller.
     */
    public static ImageConfig getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = new ImageConfig();
        }

        return defaultOptions;
    }

}
