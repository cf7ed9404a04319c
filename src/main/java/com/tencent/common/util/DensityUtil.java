package com.tencent.common.util;

import android.content.Context;

/**
 * dp to pixel conversions; the names callers use beside those of DensityUtils.
 */
public class DensityUtil extends DensityUtils {

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }
}
