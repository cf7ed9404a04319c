package com.tencent.common.util;

import android.app.Activity;

/**
 * Activity lifecycle checks.
 */
public class ActivityUtils {

    /** True for a null activity or one already destroyed. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** True for a null activity or one finishing or destroyed. */
    public static boolean isActivityDead(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
