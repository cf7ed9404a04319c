/*
 * Abstract view of a server response that HTTP stack implementations subclass;
 * DefaultResponseParser reads its length, headers and input stream, treating a content length of
 * -1 as unknown.
 */
package com.tencent.bible.net.http;

import java.io.InputStream;
import java.util.Map;

public abstract class HttpResponse {
    private Object connection;

    public HttpResponse(Object conn) {
        this.connection = conn;
    }

    public abstract InputStream getInputStream();

    public abstract void close();

    public abstract String getContentEncoding();

    public abstract long getContentLength();

    public abstract String getContentType();

    public abstract int getStatusCode();

    public abstract String getHeader(String key);

    public abstract Map getHeaders();
}
