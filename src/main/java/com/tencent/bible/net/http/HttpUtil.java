/*
 * Helpers of the HTTP stack: the protocols it offers, URL normalising, host extraction and the proxy
 * the system is set to use (from the http.proxyHost / http.proxyPort settings, never an address
 * written in code).
 */
package com.tencent.bible.net.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.bible.utils.NetworkUtil;

public class HttpUtil {

    public enum HttpProtocol {
        HTTP_1_0, HTTP_1_1, SPDY, HTTP_2
    }

    public enum ProxyMode {
        DEFAULT, FORCE_PROXY, NO_PROXY
    }

    /** Per-request options of the stack. */
    public static class HttpUtilCallback {
        public boolean keepAlive = true;
        public ProxyMode proxyMode;
        public boolean useCookies;
    }

    public static HttpProtocol[] getHttpProtocols() {
        return new HttpProtocol[]{HttpProtocol.HTTP_2, HttpProtocol.HTTP_1_1};
    }

    public static boolean isStethoEnabled() {
        return false;
    }

    /** Trims the URL and gives it "http://" when it has no scheme. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (!u.contains("://")) {
            u = "http://" + u;
        }
        return u;
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    /** The system's HTTP proxy, or null when none is set. */
    public static NetworkUtil.ArticleElement getProxy(Context context, HttpUtilCallback options) {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int port;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            port = 80;
        }
        return new NetworkUtil.ArticleElement(host, port);
    }
}
