/*
 * Thin wrappers over com.tencent.common.util.UrlUtils, plus a local helper that cuts the query
 * string off a URL.
 */
package com.tencent.gamehelper.utils;

/**
 * Utils for url.
 */
public class UrlUtils {

    public static String encodeParam(String s) {
        return com.tencent.common.util.UrlUtils.extractHost(s);
    }

    public static String appendParam(String url, String s) {
        return com.tencent.common.util.UrlUtils.getParamFromUrl(url, s);
    }

    /**
     * Null gives "", "a/b?x=1" gives "a/b", and a string without ? comes back unchanged.
     */
    public static String stripQuery(String str) {
        if (str != null) {
            int i;
            if ((i = str.indexOf("?")) != -1)
                return str.substring(0, i);
        } else return "";
        return str;
    }
}
