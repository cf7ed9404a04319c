/*
 * Opens the system settings page of this app (permissions, notifications).
 */
package com.tencent.gamehelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsHelper {

    /**
     * Opens this app's details page in system settings, addressed by a "package:" URI built from
     * the package name.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A device without a matching settings screen throws ActivityNotFoundException, which is
        // caught and only printed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as openAppSettings.
     */
    public static void openSettings(Context context) {
        openAppSettings(context);
    }
}
