/*
 * Small view and window helpers: visibility, margins, full screen, and whether an activity can
 * still show anything.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Static helpers for views and activity windows; setFullScreen and isFullScreen work on the same
 * window flag.
 */
public class ViewUtils {

    public static void setVisible(View view, boolean visible) {
        BundleUtils.setVisible(view, visible);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // A null view, or one whose params are missing or hold no margins, is left untouched.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
            return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // Setting the params back asks for a new layout; changing the margins alone would not.
        view.setLayoutParams(params);
    }

    public static boolean isActivityInvalid(Activity activity) {
        // A null activity counts as invalid too, so callers can skip UI work in one check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
