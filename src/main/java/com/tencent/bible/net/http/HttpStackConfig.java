/*
 * Settings of the HTTP stack: user agent, keep-alive, gzip of request bodies and the time limits in
 * milliseconds (-1 or 0 lets the stack use its default).
 */
package com.tencent.bible.net.http;

public class HttpStackConfig {
    public String userAgent;
    public boolean keepAlive = true;
    public boolean gzipRequest;
    public long connectTimeout = -1L;
    public long readTimeout = -1L;
    public long writeTimeout = -1L;
}
