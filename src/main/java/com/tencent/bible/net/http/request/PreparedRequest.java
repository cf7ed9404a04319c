/*
 * A request built by the HTTP stack, ready to send; it holds the stack's own request object.
 */
package com.tencent.bible.net.http.request;

public class PreparedRequest {
    private final Object request;

    public PreparedRequest(Object request) {
        this.request = request;
    }

    public Object getRequest() {
        return request;
    }
}
