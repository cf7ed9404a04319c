package com.tencent.common.util;

import com.tencent.bible.utils.NumberUtils;

/**
 * Safe number parsing and formatting; the parsing is bible's NumberUtils.
 */
public class NumberUtil extends NumberUtils {

    public static String integerToString(Integer n) {
        return intToString(n);
    }
}
