/*
 * Base64 text for byte arrays, without line breaks.
 */
package com.tencent.bible.utils;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // NO_WRAP keeps the output on a single line, and null input gives null back.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
