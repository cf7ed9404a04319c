/*
 * Converts density-independent and scaled pixels to screen pixels with the context's display metrics.
 * The int forms round to the nearest pixel; the float forms keep the fraction.
 */
package com.tencent.bible.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * With a null context, the system-wide Resources supply the metrics, so every conversion here
     * accepts a null context.
     */
    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    /**
     * Math.round picks the nearest pixel, with halves going up. At density 1.5, 3 dp is 4.5 px and
     * becomes 5; at density 2.625, 10 dp is 26.25 px and becomes 26.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dpToPxFloat(context, dp));
    }

    public static int dpToPxRounded(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Uses scaledDensity, which includes the user's font-size setting, so the same value can give
     * more pixels here than through dp2px.
     */
    public static int sp2px(Context context, float sp) {
        return Math.round(sp * metrics(context).scaledDensity);
    }

    /**
     * The inverse of dpToPx, also rounded: at density 3, 100 px is 33.33 dp and comes back as 33.
     */
    public static int pxToDp(Context context, float px) {
        return Math.round(px / metrics(context).density);
    }
}
