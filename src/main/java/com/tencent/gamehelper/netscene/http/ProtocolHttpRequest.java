/*
 * Wraps a ProtocolRequest as an HTTP request without a body, copying its timeout (20000 ms unless
 * changed) and every header whose key is non-empty. doRequest is never called here, so no payload
 * is built and mReqSize keeps its value.
 */
package com.tencent.gamehelper.netscene.http;

import android.text.TextUtils;

import com.tencent.bible.net.http.request.HttpRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class ProtocolHttpRequest extends HttpRequest {
    ProtocolRequest request;

    public ProtocolHttpRequest(ProtocolRequest request) {
        super();
        this.request = request;
        int timeout = request.getTimeout();
        setTimeout(timeout);
        HashMap<String, String> postHeader = request.getPostHeader();
        if (postHeader != null) {
            Iterator<Entry<String, String>> iterator = postHeader.entrySet().iterator();

            for (; iterator.hasNext();) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    addHeader(key, entry.getValue());
                }
            }
        }
    }
}
