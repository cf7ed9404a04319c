/*
 * HTTP client for protocol requests: each send attaches the caller's listener plus one parser and
 * one retry strategy shared by every request through this client, then passes the request to the
 * base client's execute or executeWithBody. The retry strategy never uses a proxy and decides from
 * the exception type and the attempt count. Requests with a body must go through sendBodyRequest.
 */
package com.tencent.gamehelper.netscene.http;

import android.content.Context;

import com.tencent.bible.net.http.BaseHttpClient;
import com.tencent.bible.net.http.DefaultResponseParser;
import com.tencent.bible.net.http.HttpClientParams;
import com.tencent.bible.net.http.HttpEngine;
import com.tencent.bible.net.http.RequestListener;
import com.tencent.bible.net.http.RequestCanceller;
import com.tencent.bible.net.http.ResponseParser;
import com.tencent.bible.net.http.request.HttpBodyRequest;
import com.tencent.bible.net.http.request.HttpRequest;
import com.tencent.bible.net.http.strategy.NetworkStrategy;
import com.tencent.bible.net.http.strategy.ProxyStrategy;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.log.Logger2;
import com.tencent.bible.utils.thread.ThreadPool;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

public class HttpProtocolClient extends BaseHttpClient {
    /**
     * One parser instance is shared by all requests sent through this client.
     */
    private ResponseParser dataProvider = new DefaultResponseParser();
    private NetworkStrategy strategy;
    public HttpProtocolClient(Context context) {
        super(context);

        strategy = new RetryStrategy(context);
    }

    @Override
    protected ThreadPool createThreadPool() {
        return new ThreadPool("http-protocol", 10, 10);
    }

    public RequestCanceller sendRequest(HttpRequest request, RequestListener listener) {
        request.setRequestListener(listener);
        request.setResponseParser(dataProvider);
        request.setNetworkStrategy(strategy);

        return execute(request);
    }

    public RequestCanceller sendBodyRequest(HttpBodyRequest request, RequestListener listener) {
        request.setRequestListener(listener);
        request.setResponseParser(dataProvider);
        request.setNetworkStrategy(strategy);

        return executeWithBody(request);
    }

    @Override
    protected HttpClientParams createHttpParams() {
        HttpClientParams params = new HttpClientParams();
        // Client-wide 30 s limits for connecting, reading and getting a connection from the pool;
        // each request also carries its own timeout from ProtocolRequest, 20000 ms unless changed.
        params.connectTimeout = 30000;
        params.socketTimeout = 30000;
        params.connectionRequestTimeout = 30000;
        return params;
    }

    // Retries only on host lookup and socket errors, never on interrupted I/O or SSL errors
    private static class RetryStrategy implements NetworkStrategy {
        public RetryStrategy(Context context) {
            super();
            // Keeps the application context rather than the one passed in; it is used only for the
            // debuggable check.
            this.context = context.getApplicationContext();
        }

        private Context context;
        @Override
        public boolean isAllowProxy() {
            return false;
        }

        @Override
        public ProxyStrategy getProxyStrategy(Context context, int proxyCount) {
            // Proxies are turned off, so the default proxy strategy is always returned.
            return ProxyStrategy.DEFAULT;
        }

        /**
         * Sets of exception classes matched with isInstance, so subclasses count too:
         * ConnectException matches as a SocketException, and SocketTimeoutException as an
         * InterruptedIOException.
         */
        private static HashSet retryOnErrors = new HashSet();
        private static HashSet noRetryErrors = new HashSet();
        static {
            retryOnErrors.add(UnknownHostException.class);
            retryOnErrors.add(SocketException.class);

            noRetryErrors.add(InterruptedIOException.class);
            noRetryErrors.add(SSLException.class);

        }
        /**
         * A null throwable or set never matches.
         */
        private boolean matchesAny(HashSet set, Throwable throwable) {
            if (throwable == null || set == null) {
                return false;
            }

            Iterator iterator = set.iterator();
            while(iterator.hasNext()) {
                Object obj = iterator.next();
                Class c = (Class)obj;
                if (c.isInstance(throwable)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean isNeedRetry(HttpEngine.ExceptionWrapper exception, int executionCount) {
            boolean ret = false;
            // The deny set is checked first, so an error in both sets is refused; retries stop
            // once executionCount passes 2, so an UnknownHostException at count 2 is retried but
            // at count 3 is not.
            if (executionCount <= 2 && !matchesAny(noRetryErrors, exception.getException())&&matchesAny(retryOnErrors, exception.getException())) {
                ret = true;
            }

            // The decision is logged only when the app is debuggable.
            if (BibleUtils.isDebuggable(context)) {
                Logger2.d("HttpTemplate", "isNeedRetry[retry:"+ret+",executionCount:"+executionCount+"]");
            }
            return ret;
        }

    }

}
