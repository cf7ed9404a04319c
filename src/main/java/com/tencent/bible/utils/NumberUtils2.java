/*
 * NumberUtils with the forms that take untyped values (from maps handed over by Flutter and JSON):
 * each value is read through its text, and anything that is no number gives the default.
 */
package com.tencent.bible.utils;

public class NumberUtils2 extends NumberUtils {

    public static String toStr(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static int parseInt(Object value) {
        return toInt(value, 0);
    }

    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    /** A Number keeps its int value; other values are parsed from their text, decimals cut. */
    public static int toInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return def;
        }
        String text = String.valueOf(value).trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }
}
