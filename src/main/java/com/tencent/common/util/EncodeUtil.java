/*
 * URL-encodes text in form style through URLEncoder, so a space becomes "+", and on failure
 * returns the text unchanged.
 */
package com.tencent.common.util;

import java.net.URLEncoder;

/**
 * URL-encodes text as UTF-8; "" for null.
 */
public class EncodeUtil {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
