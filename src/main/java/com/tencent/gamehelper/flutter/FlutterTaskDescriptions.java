/*
 * Creates an ActivityManager.TaskDescription by passing the label, icon resource id and primary
 * colour straight to its constructor; the class has no other members.
 */
package com.tencent.gamehelper.flutter;

import android.app.ActivityManager;

public abstract class FlutterTaskDescriptions {
    public static ActivityManager.TaskDescription createTaskDescription(String label, int iconRes, int colorPrimary) {
        return new ActivityManager.TaskDescription(label, iconRes, colorPrimary);
    }
}
