/*
 * What every HTTP request carries: the URL, headers, time limit, pool priority, whether cookies are
 * kept, and the listener, response parser and network strategy that handle it.
 */
package com.tencent.bible.net.http.request;

import com.tencent.bible.net.http.RequestListener;
import com.tencent.bible.net.http.ResponseParser;
import com.tencent.bible.net.http.strategy.NetworkStrategy;
import com.tencent.bible.utils.thread.ThreadPool;

import java.util.HashMap;

/**
 * A plain holder read by HttpEngine.run. Only addHeader checks its input.
 */
public abstract class BaseHttpRequest {
    private String url;
    /**
     * getHeaders returns this same map, so changes made through it change the request's headers.
     */
    private final HashMap<String, String> headers = new HashMap<>();
    private int timeout;
    /**
     * null until set.
     */
    private ThreadPool.Priority priority;
    private boolean useCookie;
    private RequestListener requestListener;
    /**
     * When this is null, HttpEngine uses a DefaultResponseParser.
     */
    private ResponseParser responseParser;
    /**
     * When this is null, HttpEngine keeps proxies allowed and never retries.
     */
    private NetworkStrategy networkStrategy;

    public void setUrl(String url) { this.url = url; }
    public String getUrl() { return url; }

    /**
     * A null key is ignored and a null value is stored. A repeated key replaces the earlier value.
     */
    public void addHeader(String key, String value) {
        if (key != null) {
            headers.put(key, value);
        }
    }

    public HashMap<String, String> getHeaders() { return headers; }

    public void setTimeout(int timeout) { this.timeout = timeout; }
    public int getTimeout() { return timeout; }

    public void setPriority(ThreadPool.Priority priority) { this.priority = priority; }
    public ThreadPool.Priority getPriority() { return priority; }

    public void setUseCookie(boolean useCookie) { this.useCookie = useCookie; }
    public boolean isUseCookie() { return useCookie; }

    public void setRequestListener(RequestListener listener) { this.requestListener = listener; }
    public RequestListener getRequestListener() { return requestListener; }

    public void setResponseParser(ResponseParser parser) { this.responseParser = parser; }
    public ResponseParser getResponseParser() { return responseParser; }

    public void setNetworkStrategy(NetworkStrategy strategy) { this.networkStrategy = strategy; }
    public NetworkStrategy getNetworkStrategy() { return networkStrategy; }
}
