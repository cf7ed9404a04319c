/*
 * Reads details about the running app for the plugin's getAppInfo call: its label, package name,
 * version name and code, and the current process name. The two version getters share
 * getPackageInfo, which resolves the package name first and then asks the PackageManager, logging
 * through LogUtils when that fails. No getter throws on a failed lookup; each returns null, an
 * empty string or -1, depending on the getter.
 */
package com.tencent.rflutter.apm.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.hook.MATIHookConfig;

import java.util.List;

public class AppInfoUtils {

    /**
     * Returns the label the PackageManager resolves from this app's ApplicationInfo, or null when
     * the context, the manager, the info or the label is missing.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (packageManager != null && applicationInfo != null) {
            CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
            if (applicationLabel != null) {
                return applicationLabel.toString();
            }
        }
        return null;
    }

    /**
     * Falls back to an empty string when no package info can be read; a null versionName inside a
     * valid info is passed through unchanged.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return "";
    }

    /**
     * Returns -1 when no package info can be read, so callers must treat -1 as unknown rather than
     * as a real code.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return -1;
    }

    /**
     * Returns null on an empty package name or a NameNotFoundException, and logs both cases, plus
     * a null result, under the AppInfoUtils tag. Flags 0 requests no optional sections.
     */
    private static PackageInfo getPackageInfo(Context context) {
        String packageName = getPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.logError("AppInfoUtils", "getPackageInfo | getPackageName is null");
            return null;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                LogUtils.logError("AppInfoUtils", "getPackageInfo | packageInfo == null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtils.logError("AppInfoUtils", "getPackageInfo | NameNotFoundException: " + e.getMessage());
        }
        return packageInfo;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    /**
     * Matches the current pid against the running-process list. Returns null when the list is
     * unavailable and an empty string when no entry has this pid, so callers can tell the two
     * cases apart. The context must be non-null here.
     */
    public static String getProcessName(Context context) {
        int myPid = android.os.Process.myPid();

        // Running processes are queried through the hook wrapper, tagged with the caller name
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = MATIHookConfig.invokeGetRunningAppProcesses((ActivityManager) context.getSystemService("activity"), "com.tencent.rflutter.apm.base.AppInfoUtils.getProcessName");
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo next : runningAppProcesses) {
            if (next.pid == myPid) {
                return next.processName;
            }
        }
        return "";
    }
}
