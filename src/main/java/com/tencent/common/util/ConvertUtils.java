package com.tencent.common.util;

/**
 * Text to number conversions that give 0 for null or bad input.
 */
public class ConvertUtils {

    public static long parseLongSafe(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String text) {
        return parseLongSafe(text);
    }
}
