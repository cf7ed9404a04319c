/*
 * Reads ints and booleans from text such as URL query parameters, with a default for missing or bad
 * values.
 */
package com.tencent.bible.utils;

public class ConvertUtils {

    public static int toInt(String text, int def) {
        return NumberUtils.parseIntOrDefault(text == null ? null : text.trim(), def);
    }

    /** "true" in any case and any non-zero number are true; everything else is false. */
    public static boolean toBoolean(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim();
        if ("true".equalsIgnoreCase(t)) {
            return true;
        }
        return NumberUtils.parseIntOrDefault(t, 0) != 0;
    }
}
