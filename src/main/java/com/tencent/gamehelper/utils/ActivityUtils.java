/*
 * Finds the activity behind a context and tells whether an activity is gone.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {
    public static final ActivityUtils INSTANCE = new ActivityUtils();

    public static Activity getActivity(Context context) {
        // Walks the chain of base contexts until it finds an Activity; a ContextThemeWrapper
        // around an activity yields that activity, while the application context or null ends the
        // loop and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isDestroyed(Activity activity) {
        // A null activity or one that is already finishing counts as gone, even before onDestroy
        // has run.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityDead(Activity activity) {
        return isDestroyed(activity);
    }
}
