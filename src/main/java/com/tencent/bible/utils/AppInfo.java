/*
 * Reads the app's own name and version from the package manager.
 */
package com.tencent.bible.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    /**
     * Flags 0 ask for the basic package record of this app itself. A name-not-found failure gives
     * null, which callers turn into their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        // 0 stands for both a null context and a failed lookup.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        // Returns an empty string, never null, so getVersion can test the length directly.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version name, or the code as text when the package has no name. */
    public static String getVersion(Context context) {
        String name = getVersionName(context);
        // With no version name and version code 12, this returns "12". The package is looked up
        // once for each getter.
        return name.length() > 0 ? name : String.valueOf(getVersionCode(context));
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        // A missing ApplicationInfo or label ends as an empty string.
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
