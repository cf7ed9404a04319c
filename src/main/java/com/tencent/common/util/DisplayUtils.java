package com.tencent.common.util;

import android.content.Context;

/**
 * dp to pixel conversions; dpToPx is DensityUtils'.
 */
public class DisplayUtils extends DensityUtils {

    /** As a size: rounds up so that a positive dp never gives 0 pixels. */
    public static int dpToPxSize(Context context, float dp) {
        float px = dpToPxFloat(context, dp);
        int size = (int) (px + 0.5f);
        return size != 0 ? size : (px == 0 ? 0 : (px > 0 ? 1 : -1));
    }
}
