/*
 * Detects Huawei, MIUI and OPPO ROMs from Build fields or a reflective class lookup, and keeps
 * each answer in a static Boolean. There, null means not yet computed. Huawei and OPPO are decided
 * on the first call and never re-checked; MIUI caches only a successful lookup.
 */
package com.tencent.gamehelper.utils;

import android.os.Build;

import com.tencent.hook.MATIHookConfig;

import java.lang.reflect.Field;

/**
 * 设备 ROM 判断，结果缓存避免重复反射和字符串匹配
 */
public class DeviceRomChecker {

    private static Boolean cachedMiui;
    private static Boolean cachedHuawei;
    private static Boolean cachedOppo;

    /**
     * Matches "huawei" case-insensitively as a substring of either BRAND or MANUFACTURER, so a
     * match in one field is enough.
     */
    public static boolean isHuawei() {
        if (cachedHuawei == null) {
            String brand = Build.BRAND;
            String manufacturer = Build.MANUFACTURER;
            cachedHuawei = (brand != null && brand.toLowerCase().contains("huawei"))
                    || (manufacturer != null && manufacturer.toLowerCase().contains("huawei"));
        }
        return cachedHuawei;
    }

    public static boolean isMiui() {
        try {
            if (cachedMiui == null) {
                // The MIUI check needs both the LayoutParams class and its dark-mode status bar
                // field; any Throwable from loading either leaves cachedMiui null.
                Class<?> layoutParamsClass = MATIHookConfig.invokeForName(
                        "android.view.MiuiWindowManager$LayoutParams",
                        "com.tencent.gamehelper.utils.RomUtils.isMIUI");
                Field darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                cachedMiui = darkModeFlag != null;
            }
        } catch (Throwable e) {
            // lookup failed: not MIUI for now, retried on the next call
        }
        return cachedMiui != null ? cachedMiui : false;
    }

    /**
     * Only Build.BOARD is inspected, case-insensitively, for "oppo"; brand and manufacturer are
     * not checked.
     */
    public static boolean isOppo() {
        if (cachedOppo == null) {
            String board = Build.BOARD;
            cachedOppo = board != null && board.toLowerCase().contains("oppo");
        }
        return cachedOppo;
    }
}
