/*
 * Reads boolean, integer and string resources without throwing: a null context or any lookup
 * exception yields a fallback value instead. Each type has a plain getter, an Or variant that
 * takes the fallback, and a $default helper. In the helper, bit 2 of mask replaces the passed
 * fallback with the type's zero value: false, 0 or an empty string.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;

public abstract class ResourceAccess {
    public static final boolean getBoolean(Context context, int id) {
        // Passes mask 2, so a missing resource gives false.
        return getBooleanOr$default(context, id, false, 2, null);
    }

    public static final boolean getBooleanOr(Context context, int id, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getResources().getBoolean(id);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean getBooleanOr$default(Context context, int id, boolean defaultValue, int mask, Object obj) {
        return getBooleanOr(context, id, (mask & 2) != 0 ? false : defaultValue);
    }

    public static final int getInt(Context context, int id) {
        // Passes mask 2, so a missing resource gives 0.
        return getIntOr$default(context, id, 0, 2, null);
    }

    public static final int getIntOr(Context context, int id, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getResources().getInteger(id);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int getIntOr$default(Context context, int id, int defaultValue, int mask, Object obj) {
        return getIntOr(context, id, (mask & 2) != 0 ? 0 : defaultValue);
    }

    public static final String getString(Context context, int id) {
        // Mask 2 swaps the null fallback for an empty string, so a missing resource yields ""
        // rather than null.
        return getStringOr$default(context, id, null, 2, null);
    }

    public static final String getStringOr(Context context, int id, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String getStringOr$default(Context context, int id, String defaultValue, int mask, Object obj) {
        // Only bit 2 of mask is checked, and the final Object argument is never read.
        return getStringOr(context, id, (mask & 2) != 0 ? "" : defaultValue);
    }

    // The forms other callers use.
    public static boolean getBooleanOr(Context context, int id) { return getBoolean(context, id); }
    public static boolean getBoolean5(Context context, int id) { return getBoolean(context, id); }
    public static boolean GetStringRes(Context context, int id) { return getBoolean(context, id); }
}
