/*
 * Helpers for activities and views: they switch immersive system UI flags on and off, test whether
 * an activity can still be used, measure a view's bounds on screen and set margins when the layout
 * params support them.
 */
package com.tencent.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    private static AtomicInteger sequence = new AtomicInteger(1);

    public static void setImmersiveMode(Activity activity) {
        // hide navigation | fullscreen | immersive sticky
        activity.getWindow().getDecorView().setSystemUiVisibility(2 | 4 | 4096);
    }

    /**
     * A finishing activity counts as dead before the destroyed check runs. If isDestroyed throws,
     * the activity is treated as alive.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return isActivityDead(activity);
    }

    /** Hides the status bar (window fullscreen flag). */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isFullScreen(Activity activity) {
        return activity != null && activity.getWindow() != null
                && (activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isActivityDead(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        try {
            return activity.isDestroyed();
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Returns null for a null view or when getLocationOnScreen throws NullPointerException.
     * Example: a view at (10, 40) sized 100x50 gives Rect(10, 40, 110, 90).
     */
    public static Rect getRectOnScreen(View view) {
        if (view == null) {
            return null;
        }
        Rect rect = null;
        int[] location = new int[2];
        try {
            view.getLocationOnScreen(location);
            rect = new Rect();
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + view.getWidth();
            rect.bottom = rect.top + view.getHeight();
        } catch (NullPointerException e) {
        }
        return rect;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // When the layout params are null or not MarginLayoutParams, the view is left unchanged
        // and no error is raised.
        if (layoutParams != null && (layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(left, top, right, bottom);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Keeps only flag 4, so the navigation bar comes back and sticky immersion ends while
     * fullscreen stays on.
     */
    public static void clearImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(4);
    }
}
