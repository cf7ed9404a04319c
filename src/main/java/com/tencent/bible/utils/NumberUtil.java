/*
 * NumberUtils under the name some callers import.
 */
package com.tencent.bible.utils;

public class NumberUtil extends NumberUtils {

    public static long toLong(String numberStr) {
        return parseLong(numberStr);
    }
}
