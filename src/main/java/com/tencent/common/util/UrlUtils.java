/*
 * Static helpers for reading URLs: they percent-decode and encode strings, take the host out of a
 * URL, and read query parameters either through Android's Uri parser or by splitting the text
 * after '?' by hand. The Uri-based readers (getParam, getAllParams and their String and number
 * wrappers) share getParam's null handling. getQueryParams and splitQuery keep the pairs in the
 * order they appear.
 */
package com.tencent.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.log.TLog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlUtils {

    /**
     * The one-argument form uses the platform default charset, unlike splitQuery, which names
     * UTF-8 explicitly.
     */
    public static String decode(String text) {
        return URLDecoder.decode(text);
    }

    public static String encode(String text) {
        return URLEncoder.encode(text);
    }

    /**
     * Returns null for null or empty input and for any string java.net.URL rejects, such as a bare
     * host/path with no scheme.
     */
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing key reaches NumberUtils as null and a null Uri as an empty string; the number that
     * results depends on NumberUtils.
     */
    public static int getIntParam(Uri uri, String key) {
        return NumberUtils.parseInt(getParam(uri, key));
    }

    public static long getLongParam(Uri uri, String key) {
        return NumberUtils.parseLong(getParam(uri, key));
    }

    /**
     * A null Uri gives an empty string, but a missing key gives null from getQueryParameter, so
     * callers see two different "absent" values.
     */
    public static String getParam(Uri uri, String key) {
        return uri != null ? uri.getQueryParameter(key) : "";
    }

    public static String getParamFromUrl(String url, String key) {
        if (url == null) {
            return "";
        }
        return getParam(Uri.parse(url), key);
    }

    /**
     * Empty keys are skipped, and getQueryParameter returns only the first value of a repeated
     * key. A null Uri gives null, not an empty map.
     */
    public static HashMap<String, String> getAllParams(Uri uri) {
        if (uri == null) {
            return null;
        }
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        HashMap<String, String> hashMap = new HashMap<>();
        for (String next : queryParameterNames) {
            if (!TextUtils.isEmpty(next)) {
                hashMap.put(next, uri.getQueryParameter(next));
            }
        }
        return hashMap;
    }

    public static Map parseParams(String url) {
        return getParamsFromUrl(url);
    }

    public static Map getParamsFromUrl(String url) {
        if (url == null) {
            return null;
        }
        return getAllParams(Uri.parse(url));
    }

    /**
     * Only the text after the first '?' is split, so "a?x=1&y=2" gives {x=1, y=2}. Nothing here
     * strips a '#' fragment, so it stays in the last value.
     */
    public static Map getQueryParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return new LinkedHashMap();
        }
        int indexOf = url.indexOf("?");
        if (indexOf == -1) {
            return new LinkedHashMap();
        }
        return splitQuery(url.substring(indexOf + 1));
    }

    public static Map splitQuery(String query) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (!TextUtils.isEmpty(query)) {
            // A pair with no '=', such as "flag", is dropped. A repeated key overwrites the
            // earlier value but keeps the earlier key's position in the LinkedHashMap.
            for (String pair : query.split("&")) {
                int indexOf = pair.indexOf("=");
                if (indexOf != -1) {
                    try {
                        // Only the first '=' splits the pair, so "a=b=c" maps a to "b=c".
                        // URLDecoder also turns '+' into a space.
                        String key = URLDecoder.decode(pair.substring(0, indexOf), "UTF-8");
                        linkedHashMap.put(key, URLDecoder.decode(pair.substring(indexOf + 1), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("splitQuery UnsupportedEncodingException: ");
                        sb.append(e.getMessage());
                        TLog.e("UrlUtils", sb.toString());
                    } catch (IllegalArgumentException e) {
                        TLog.e("UrlUtils", "splitQuery IllegalArgumentException: " + e.getMessage());
                    }
                }
            }
        }
        return linkedHashMap;
    }
}
