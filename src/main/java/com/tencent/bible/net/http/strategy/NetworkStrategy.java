/*
 * Decides, per request, whether proxies may be used, which proxy an attempt uses, and whether a
 * failed attempt is tried again.
 */
package com.tencent.bible.net.http.strategy;

import android.content.Context;

import com.tencent.bible.net.http.HttpEngine;

public interface NetworkStrategy {

    boolean isAllowProxy();

    ProxyStrategy getProxyStrategy(Context context, int proxyCount);

    boolean isNeedRetry(HttpEngine.ExceptionWrapper exception, int executionCount);
}
