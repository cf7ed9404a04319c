/*
 * Decodes an okio ByteString as UTF-8 text, returning the caller's default, or an empty string,
 * when the input is null.
 */
package com.tencent.wegame.common.utils;

import okio.ByteString;

public class ByteStringUtils {

    public static String toStringOrEmpty(ByteString byteString) {
        return utf8OrDefault(byteString, "");
    }

    public static String utf8OrDefault(ByteString byteString, String defVal) {
        if (byteString == null) {
            return defVal;
        } else {
            return byteString.utf8();
        }
    }

}
