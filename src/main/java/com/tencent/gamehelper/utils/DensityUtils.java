/*
 * dp to pixels on the app's display, for callers without a context at hand.
 */
package com.tencent.gamehelper.utils;

import com.tencent.gamehelper.global.AppContextHolder;

public class DensityUtils {

    public static int dpToPx(float dp) {
        return com.tencent.common.util.DensityUtils.dpToPx(AppContextHolder.getContext(), dp);
    }

    public static int dp2px(android.content.Context context, float dp) {
        return com.tencent.common.util.DensityUtils.dpToPx(context, dp);
    }
}
