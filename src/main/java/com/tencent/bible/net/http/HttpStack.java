/*
 * Pluggable transport: createGetRequest or createRequest turns a URI or method, body and headers
 * into a PreparedRequest, and execute2 sends it and returns an HttpResponse, with init and
 * shutdown as lifecycle hooks.
 */
package com.tencent.bible.net.http;

import android.content.Context;

import com.tencent.bible.net.http.request.PreparedRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

public interface HttpStack {
    void init();

    void shutdown();

    PreparedRequest createGetRequest(Context context, String uri, HashMap headers, HttpUtil.HttpUtilCallback callback) throws MalformedURLException;

    PreparedRequest createRequest(Context context, String rawMethod, HttpBody body, HashMap headers, HttpUtil.HttpUtilCallback callback) throws MalformedURLException;

    HttpResponse execute2(PreparedRequest request) throws IOException;
}
