/*
 * Converts between density-independent pixels and pixels using the display density from the
 * context's resources; the int results are rounded by adding 0.5 before truncating.
 */
package com.tencent.common.util;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dip) {
        // Example: at density 2.75, 10dp gives 27.5 + 0.5 = 28.0, which truncates to 28.
        return (int) ((getDensity(context) * dip) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int pxToDp(Context context, float px) {
        return (int) ((px / getDensity(context)) + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return (getDensity(context) * dp) + 0.5f;
    }

}
