/*
 * An HTTP request with a body (sent as POST).
 */
package com.tencent.bible.net.http.request;

import com.tencent.bible.net.http.HttpBody;

public class HttpBodyRequest extends HttpRequest {
    private HttpBody body;

    public HttpBodyRequest() {
    }

    public void setBody(HttpBody body) {
        this.body = body;
    }

    public HttpBody getBody() {
        return body;
    }
}
