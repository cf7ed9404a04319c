/*
 * Runs one request on the calling pool thread: builds it on the HTTP stack, sends it, lets the
 * request's parser read the response into an HttpContext, and tries again while the request's
 * NetworkStrategy asks for a retry. The listener hears start, retries, success or failure, a
 * cancel, and the end.
 */
package com.tencent.bible.net.http;

import android.content.Context;

import com.tencent.bible.net.http.request.BaseHttpRequest;
import com.tencent.bible.net.http.request.HttpBodyRequest;
import com.tencent.bible.net.http.request.HttpRequest;
import com.tencent.bible.net.http.strategy.NetworkStrategy;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;

/**
 * Holds only the Android context and the HTTP stack. Everything about one request lives in the
 * locals of run.
 */
public class HttpEngine {

    /** A failure of one attempt, as the retry strategy sees it. */
    public static class ExceptionWrapper {
        /**
         * The cause of one failed attempt. run wraps only exceptions thrown while building,
         * sending or parsing; a non-2xx status is never wrapped.
         */
        private final Throwable exception;

        public ExceptionWrapper(Throwable exception) {
            this.exception = exception;
        }

        public Throwable getException() {
            return exception;
        }
    }

    private final Context context;
    private final HttpStack stack;

    public HttpEngine(Context context, HttpStack stack) {
        this.context = context;
        this.stack = stack;
    }

    /**
     * The request must be an HttpRequest or HttpBodyRequest. Any other BaseHttpRequest fails the
     * cast on the first line, before onStart is called.
     */
    public HttpContext run(BaseHttpRequest request, ThreadPool.JobContext job) {
        HttpRequest req = (HttpRequest) request;
        RequestListener listener = request.getRequestListener();
        // Without a parser of its own the request falls back to DefaultResponseParser, so parser
        // is never null below.
        ResponseParser parser = request.getResponseParser() != null ? request.getResponseParser() : new DefaultResponseParser();
        NetworkStrategy strategy = request.getNetworkStrategy();
        // This first context gives the no-network and early-cancel paths something to return. Each
        // attempt replaces it with a fresh one.
        HttpContext httpContext = parser.createContext(request.getUrl());
        if (listener != null) {
            listener.onStart(req);
        }
        try {
            // With no network the request fails at once with ERROR_NO_NETWORK, with no attempt and
            // no retry. The finally block still calls onFinish.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                httpContext.getResult().setError(new HttpContext.ErrorInfo(HttpContext.ERROR_NO_NETWORK, null));
                if (listener != null) {
                    listener.onFailure(req, httpContext);
                }
                return httpContext;
            }
            // attempt counts from 1 and is passed to isNeedRetry. The loop ends only through break
            // or return, so the strategy alone bounds the number of tries.
            for (int attempt = 1; ; attempt++) {
                // Cancellation is checked only before each attempt. During an attempt, only the
                // parser sees the job.
                if (job != null && job.isCancelled()) {
                    httpContext.getResult().setError(new HttpContext.CancelledError());
                    if (listener != null) {
                        listener.onCancel(req);
                    }
                    return httpContext;
                }
                // Each attempt starts from a new context, so an earlier attempt's status code and
                // error do not carry into the next.
                httpContext = parser.createContext(request.getUrl());
                Throwable failure = null;
                HttpResponse response = null;
                try {
                    // Cookies follow the request's flag. Proxies are turned off only when a
                    // strategy exists and forbids them; otherwise proxyMode stays null.
                    HttpUtil.HttpUtilCallback options = new HttpUtil.HttpUtilCallback();
                    options.useCookies = request.isUseCookie();
                    if (strategy != null && !strategy.isAllowProxy()) {
                        options.proxyMode = HttpUtil.ProxyMode.NO_PROXY;
                    }
                    // An HttpBodyRequest goes through createRequest with its body. Every other
                    // request goes through createGetRequest.
                    com.tencent.bible.net.http.request.PreparedRequest prepared = request instanceof HttpBodyRequest
                            ? stack.createRequest(context, request.getUrl(), ((HttpBodyRequest) request).getBody(), request.getHeaders(), options)
                            : stack.createGetRequest(context, request.getUrl(), request.getHeaders(), options);
                    response = stack.execute2(prepared);
                    httpContext.setStatusCode(response.getStatusCode());
                    int status = response.getStatusCode();
                    // Only 2xx responses reach the parser. A 404, for example, gets
                    // ERROR_HTTP_STATUS with 404 and is not retried, because failure stays null.
                    if (status >= 200 && status < 300) {
                        // ERROR_PARSE is set only when the parser returned false and left the
                        // result marked as success, so an error the parser set itself is kept.
                        if (!parser.parseResponse(response, httpContext, req, job) && httpContext.getResult().isSuccess()) {
                            httpContext.getResult().setError(new HttpContext.ErrorInfo(HttpContext.ERROR_PARSE, null));
                        }
                    } else {
                        httpContext.getResult().setError(new HttpContext.ErrorInfo(HttpContext.ERROR_HTTP_STATUS, status));
                    }
                } catch (Exception e) {
                    // Exceptions, including those thrown by the parser, become ERROR_EXCEPTION.
                    // They are the only outcome that is offered to the strategy for a retry.
                    failure = e;
                    httpContext.getResult().setError(new HttpContext.ErrorInfo(HttpContext.ERROR_EXCEPTION, e));
                } finally {
                    // The response is closed on every outcome, before the retry decision, so the
                    // previous attempt's response is released before the next one.
                    if (response != null) {
                        response.close();
                    }
                }
                // A retry needs all three: an exception, a strategy, and its consent. With a
                // strategy that agrees only for count 1, attempt 1 throws and onRetry fires;
                // attempt 2 throws and the loop breaks with ERROR_EXCEPTION.
                if (failure != null && strategy != null && strategy.isNeedRetry(new ExceptionWrapper(failure), attempt)) {
                    if (listener != null) {
                        listener.onRetry(req);
                    }
                    continue;
                }
                break;
            }
            // Success or failure is reported once, from the last attempt's context.
            if (listener != null) {
                if (httpContext.getResult().isSuccess()) {
                    listener.onSuccess(req, httpContext);
                } else {
                    listener.onFailure(req, httpContext);
                }
            }
            return httpContext;
        } finally {
            // onFinish follows every exit after onStart returned: no network, cancel, success,
            // failure, or an exception thrown out of the try block.
            if (listener != null) {
                listener.onFinish(req);
            }
        }
    }
}
