/*
 * Debug overlay of switchable (test) builds: a small label on each resumed screen naming the
 * screen and the server environment, so that screenshots show where they were taken.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.env.EnvironmentManager;

public class CaptureDiagnosticsOverlay {
    /**
     * Marks the label inside the decor view, so attach can see it already exists and detach can
     * find what to remove.
     */
    private static final String TAG = "capture_diagnostics_overlay";

    public static void attachOverlay(Activity activity) {
        if (activity == null)
            return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Returning early keeps repeated attach calls to at most one label per window.
        if (decor.findViewWithTag(TAG) != null)
            return;
        TextView label = new TextView(activity);
        label.setTag(TAG);
        label.setTextSize(9);
        label.setTextColor(Color.WHITE);
        // setBackgroundColor takes ARGB, so this is black with partial alpha behind the white
        // text.
        label.setBackgroundColor(0x66000000);
        // The environment is read once at attach time, so the label does not follow later
        // environment changes.
        label.setText(activity.getClass().getSimpleName() + " · " + EnvironmentManager.getEnvironment());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        decor.addView(label, params);
    }

    public static void detachOverlay(Activity activity) {
        if (activity == null)
            return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Removes only the tagged label; nothing happens when none was attached.
        View label = decor.findViewWithTag(TAG);
        if (label != null)
            decor.removeView(label);
    }
}
