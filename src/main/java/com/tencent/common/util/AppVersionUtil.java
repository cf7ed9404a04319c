/*
 * Looks up this app's own package info and gives its version name, or "" when the name is unset or
 * the lookup throws.
 */
package com.tencent.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed version name of the app.
 */
public class AppVersionUtil {

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
