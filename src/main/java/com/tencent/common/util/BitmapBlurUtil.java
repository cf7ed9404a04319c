package com.tencent.common.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a copy of a bitmap; the radius is capped at 25 as RenderScript's blur is.
 */
public class BitmapBlurUtil {

    public static Bitmap renderScriptBlur(Context context, Bitmap bitmap, int radius) {
        return BlurUtils.blur(bitmap, Math.max(1, Math.min(radius, 25)), false);
    }
}
