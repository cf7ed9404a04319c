/*
 * Describes the device for the APM channel: fixed facts (maker, model, system version, screen and
 * total memory) in getDeviceInfo, and the changing state (free memory, battery level and charging)
 * in getDeviceStatus. Each result is sent to Dart through toMap.
 */
package com.tencent.rflutter.apm.base.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds DeviceInfo and DeviceStatus snapshots. Each call reads the system services again, so a
 * status holds only for the moment it was taken.
 */
public class DeviceInfoUtils {

    /**
     * The Build fields are filled when the object is constructed. Screen and memory come from
     * getDeviceInfo, and totalMemory stays 0 if the activity service is unavailable.
     */
    public static class DeviceInfo {
        public String brand = Build.BRAND;
        public String model = Build.MODEL;
        public String systemVersion = Build.VERSION.RELEASE;
        public int sdkInt = Build.VERSION.SDK_INT;
        public int screenWidth;
        public int screenHeight;
        public float density;
        public long totalMemory;

        /**
         * Each field is stored under a key equal to its own name, with primitives boxed.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("brand", brand);
            map.put("model", model);
            map.put("systemVersion", systemVersion);
            map.put("sdkInt", sdkInt);
            map.put("screenWidth", screenWidth);
            map.put("screenHeight", screenHeight);
            map.put("density", density);
            map.put("totalMemory", totalMemory);
            return map;
        }
    }

    public static class DeviceStatus {
        public long availableMemory;
        public boolean lowMemory;
        /**
         * Stays -1 when the level cannot be read: there is no battery intent, the level is
         * negative, or the scale is not positive.
         */
        public int batteryLevel = -1;
        public boolean charging;

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("availableMemory", availableMemory);
            map.put("lowMemory", lowMemory);
            map.put("batteryLevel", batteryLevel);
            map.put("charging", charging);
            return map;
        }
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.screenWidth = metrics.widthPixels;
        info.screenHeight = metrics.heightPixels;
        info.density = metrics.density;
        ActivityManager.MemoryInfo memoryInfo = readMemoryInfo(context);
        if (memoryInfo != null) {
            info.totalMemory = memoryInfo.totalMem;
        }
        return info;
    }

    public static DeviceStatus getDeviceStatus(Context context) {
        DeviceStatus status = new DeviceStatus();
        ActivityManager.MemoryInfo memoryInfo = readMemoryInfo(context);
        if (memoryInfo != null) {
            status.availableMemory = memoryInfo.availMem;
            status.lowMemory = memoryInfo.lowMemory;
        }
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast registers
        // nothing. It only returns the last battery intent, or null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Scales to a percentage with integer division. For example, level 37 on scale 50
            // gives 3700 / 50 = 74.
            if (level >= 0 && scale > 0) {
                status.batteryLevel = level * 100 / scale;
            }
            // Any non-zero plug source counts as charging; a missing extra defaults to 0, which
            // means not charging.
            int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            status.charging = plugged != 0;
        }
        return status;
    }

    /**
     * Returns null only when the activity service is missing. Callers then leave the memory fields
     * at 0 and false.
     */
    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
