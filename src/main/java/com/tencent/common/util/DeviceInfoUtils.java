/*
 * Reports device facts: a timestamp string, the brand, CPU ABIs, screen metrics and an identifier.
 * The identifier prefers the secure Android ID and falls back to a random UUID stored in
 * SharedPreferences. Both values are cached in static fields after the first non-empty lookup, so
 * later calls skip the system and preference reads. Most metric and CPU methods pass straight
 * through to DeviceUtils.
 */
package com.tencent.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.mati.SystemApiProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class DeviceInfoUtils {

    /**
     * Cached Android ID. It stays empty until a lookup made with a non-null context returns a
     * value.
     */
    private static String androidId;
    /**
     * Starts empty so that getUuid's emptiness check triggers the preference read on first use.
     */
    private static String uuid = "";

    public static String getTimestamp() {
        // In this pattern, kk is the 1 to 24 hour field and S is milliseconds without zero
        // padding.
        return new SimpleDateFormat("yyyy-MM-dd kk:mm:ss-S").format(new Date());
    }

    /**
     * Uses the same rounding as DensityUtils, but takes the density from DeviceUtils.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((getScreenDensity(context) * dp) + 0.5f);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId(Context context) {
        return getStableDeviceId(context);
    }

    public static String getStableDeviceId(Context context) {
        // With a null context and nothing cached, the lookup is skipped and the UUID path is
        // tried. That path also needs a context, so the result can be an empty string.
        if (TextUtils.isEmpty(androidId) && context != null) {
            androidId = SystemApiProxy.getSecureString(context.getContentResolver(), "android_id", "com.tencent.common.util.DeviceUtils.getDeviceKey");
        }
        return TextUtils.isEmpty(androidId) ? getUuid(context) : androidId;
    }

    public static String getUuid(Context context) {
        if (TextUtils.isEmpty(uuid) && context != null) {
            // Mode 0 is private. The stored UUID is read first so the same value survives
            // restarts; a new one is generated and written only when none is stored.
            SharedPreferences sharedPreferences = context.getSharedPreferences("__device_configs_", 0);
            uuid = sharedPreferences.getString("device_uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("device_uuid", uuid);
                // apply writes asynchronously, but the static field already holds the value, so
                // this process sees it at once.
                edit.apply();
            }
        }
        return uuid;
    }

    public static float getScreenDensity(Context context) {
        return DeviceUtils.getDensity(context);
    }

    public static int getDensityDpi(Context context) {
        return DeviceUtils.getScreenHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = null;
        try {
            // The default display's metrics are read first. If the window service lookup throws,
            // the resource metrics are used instead.
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            displayMetrics = metrics;
        } catch (Exception e) {
            e.printStackTrace();
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    public static String getCpuAbi() {
        return DeviceUtils.getCpuAbi();
    }

    public static String getCpuAbi2() {
        return DeviceUtils.getCpuAbi2();
    }

    public static String getDeviceName(Context context) {
        return DeviceUtils.getImei(context);
    }

    public static boolean is64BitArch() {
        String cpuAbi = getCpuAbi();
        String cpuAbi2 = getCpuAbi2();
        // True when either ABI starts with arm64 or aarch64; an x86_64-only device gives false.
        return (cpuAbi != null && (cpuAbi.startsWith("arm64") || cpuAbi.startsWith("aarch64"))) || (cpuAbi2 != null && (cpuAbi2.startsWith("arm64") || cpuAbi2.startsWith("aarch64")));
    }
}
