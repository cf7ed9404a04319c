/*
 * Reads the screen's width and height in pixels from the context's resource DisplayMetrics, and
 * converts dip to pixels through DensityUtils.
 */
package com.tencent.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

    /**
     * The context is not null-checked, so a null context throws.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        return DensityUtils.dipToPx(context, dip);
    }
}
