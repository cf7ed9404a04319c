/*
 * An HTTP request without a body (sent as GET).
 */
package com.tencent.bible.net.http.request;

public class HttpRequest extends BaseHttpRequest {

    public HttpRequest() {
    }

    public HttpRequest(String url) {
        setUrl(url);
    }
}
