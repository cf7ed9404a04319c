/*
 * The collector's HTTP sender: one request with HttpURLConnection, directly or through the system's
 * HTTP proxy (ProxyConfig.DEFAULT, taken from the http.proxyHost / http.proxyPort settings), with an
 * optional Host header. The result holds the status code, or -1 when the request could not be made.
 */
package com.tencent.bible.zhiyun.sdk;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

public class Http {

    public enum HttpProxyMode {
        NeverTry, Direct, ViaProxy
    }

    /** A proxy to send through. */
    public static class ProxyConfig {
        public static final ProxyConfig DEFAULT = new ProxyConfig(null, -1);

        public final String host;
        public final int port;

        public ProxyConfig(String host, int port) {
            this.host = host;
            this.port = port;
        }

        /** The proxy, or null when neither this config nor the system names one. */
        Proxy toProxy() {
            String h = host;
            int p = port;
            if (TextUtils.isEmpty(h)) {
                h = System.getProperty("http.proxyHost");
                try {
                    p = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
                } catch (NumberFormatException e) {
                    p = 80;
                }
            }
            if (TextUtils.isEmpty(h) || p <= 0) {
                return null;
            }
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(h, p));
        }
    }

    /** The outcome of one request. */
    public static class Result {
        public final int statusCode;
        public final String body;
        public final Exception error;

        Result(int statusCode, String body, Exception error) {
            this.statusCode = statusCode;
            this.body = body;
            this.error = error;
        }
    }

    public static boolean isSuccess(Result result) {
        return result != null && result.statusCode >= 200 && result.statusCode < 300;
    }

    /**
     * Sends the data (as the body of a POST, or nothing for GET); gzip compresses the body. A proxy
     * config that names no proxy, with no system proxy set, fails without sending.
     */
    public static Result request(String url, String method, String data, boolean gzip, ProxyConfig proxy,
            int connectTimeout, int readTimeout, String host) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            if (proxy != null) {
                Proxy p = proxy.toProxy();
                if (p == null) {
                    return new Result(-1, null, new IOException("no proxy configured"));
                }
                conn = (HttpURLConnection) u.openConnection(p);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            String m = TextUtils.isEmpty(method) ? "GET" : method.toUpperCase();
            conn.setRequestMethod(m);
            if (!TextUtils.isEmpty(host)) {
                conn.setRequestProperty("Host", host);
            }
            if (data != null && !"GET".equals(m)) {
                byte[] bytes = data.getBytes(Charset.forName("UTF-8"));
                conn.setDoOutput(true);
                if (gzip) {
                    conn.setRequestProperty("Content-Encoding", "gzip");
                }
                OutputStream os = conn.getOutputStream();
                OutputStream out = gzip ? new GZIPOutputStream(os) : os;
                out.write(bytes);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = null;
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                in.close();
                body = buf.toString("UTF-8");
            }
            return new Result(code, body, null);
        } catch (IOException | RuntimeException e) {
            return new Result(-1, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
