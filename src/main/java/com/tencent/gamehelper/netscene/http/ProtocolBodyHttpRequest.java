/*
 * Wraps a ProtocolRequest as an HTTP request with a body: the constructor calls doRequest once,
 * which builds the payload and records its size, sends the result as a byte array body, then
 * copies the timeout and every header whose key is non-empty.
 */
package com.tencent.gamehelper.netscene.http;

import android.text.TextUtils;

import com.tencent.bible.net.http.ByteArrayBody;
import com.tencent.bible.net.http.request.HttpBodyRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class ProtocolBodyHttpRequest extends HttpBodyRequest {
    ProtocolRequest request;

    public ProtocolBodyHttpRequest(ProtocolRequest request) {
        super();
        this.request = request;
        // The cast needs buildRequestDatas to return a byte array; a String payload would throw
        // ClassCastException here.
        ByteArrayBody byteArrayBody = new ByteArrayBody((byte[])request.doRequest());
        setBody(byteArrayBody);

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
