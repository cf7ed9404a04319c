/*
 * Thin wrappers over com.tencent.common.util.UrlUtils, plus a local helper that cuts the query
 * string off a URL.
 */
package com.tencent.gamehelper.utils;

/**
 * Utils for url.
 */
public class UrlUtils {

    public static String extractHost(String url) {
        return com.tencent.common.util.UrlUtils.extractHost(url);
    }

    public static String getParamFromUrl(String url, String key) {
        return com.tencent.common.util.UrlUtils.getParamFromUrl(url, key);
    }

    /**
     * Null gives "", "a/b?x=1" gives "a/b", and a string without ? comes back unchanged.
     */
    public static String stripQuery(String url) {
        if (url != null) {
            int queryStart;
            if ((queryStart = url.indexOf("?")) != -1)
                return url.substring(0, queryStart);
        } else return "";
        return url;
    }
}
