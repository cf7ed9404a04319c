/*
 * Checks runtime permissions while skipping any that the running Android version does not have.
 * permissionSdkLevels maps a permission to the API level that introduced it. checkPermissions
 * consults that map before asking PermissionChecker about each remaining permission.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.os.Build;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.HashMap;

/**
 * 处理运行时权限工具
 */
public class PermissionUtils {

    private static final SimpleArrayMap permissionSdkLevels;

    private static final String[] dangerousPermissions;
    private static HashMap permissionCache;

    /**
     * PermissionChecker also returns nonzero when an app op denies the permission, so only a plain
     * grant (0) counts; an exception counts as denied.
     */
    private static boolean hasPermission(Context context, String permission) {
        try {
            // 检查时抛出的异常视为没有权限
            return PermissionChecker.checkSelfPermission(context, permission) == 0;
        } catch (RuntimeException e) {
            return false;
        }

    }

    /**
     * Stops at the first missing permission. Permissions newer than the device are treated as
     * held: ACCESS_BACKGROUND_LOCATION on API 28 is skipped. An empty argument list gives true.
     */
    public static boolean checkPermissions(Context context, String... permission) {
        boolean hasPermissions = true;
        String[] perms = permission;
        int count = permission.length;

        for (int i = 0; i < count; ++i) {
            String perm = perms[i];
            if (isPermissionSupported(perm) && !hasPermission(context, perm)) {
                hasPermissions = false;
                break;
            }
        }

        return hasPermissions;
    }

    /**
     * Unlike checkPermissions, this neither skips permissions newer than the device nor uses
     * PermissionChecker; any exception counts as not granted.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        try {
            return ContextCompat.checkSelfPermission(context, permission) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean isPermissionSupported(String permission) {
        Integer minSdk = (Integer) permissionSdkLevels.get(permission);
        // A permission missing from the map is assumed to exist on every API level.
        return minSdk == null ? true : Build.VERSION.SDK_INT >= minSdk.intValue();
    }

    static {
        // Add permissions that need min support API version.
        // permission是否有最低API限制
        permissionSdkLevels = new SimpleArrayMap(13);
        // Keys must be the full permission strings callers pass in. The split literals are joined
        // at compile time, so lookups match the plain names.
        permissionSdkLevels.put("com.android.voicemail.permission" + ".ADD_VOICEMAIL", 14);
        permissionSdkLevels.put("android.permission.READ_CALL_LOG", 16);
        permissionSdkLevels.put("android.permission" + ".READ_EXTERNAL_STORAGE", 16);
        permissionSdkLevels.put("android.permission.WRITE_CALL_LOG", 16);
        permissionSdkLevels.put("android.permission.BODY_SENSORS", 20);
        permissionSdkLevels.put("android.permission.SYSTEM_ALERT_WINDOW", 23);
        permissionSdkLevels.put("android.permission.WRITE_SETTINGS", 23);
        permissionSdkLevels.put("android.permission.READ_PHONE_NUMBERS", 26);
        permissionSdkLevels.put("android.permission.ANSWER_PHONE_CALLS", 26);
        permissionSdkLevels.put("android.permission.ACCEPT_HANDOVER", 28);
        permissionSdkLevels.put("android.permission.ACTIVITY_RECOGNITION", 29);
        permissionSdkLevels.put("android.permission" + ".ACCESS_MEDIA_LOCATION", 29);
        permissionSdkLevels.put("android.permission" + ".ACCESS_BACKGROUND_LOCATION", 29);

        dangerousPermissions = new String[] {
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission" + ".READ_EXTERNAL_STORAGE",
                "android.permission" + ".WRITE_EXTERNAL_STORAGE",
                "com.android.launcher.permission.INSTALL_SHORTCUT",
                "com.android.launcher.permission.UNINSTALL_SHORTCUT"};
        permissionCache = new HashMap();
    }

    public static boolean hasPermissions(Context context, String... permission) { return checkPermissions(context, permission); }
}
