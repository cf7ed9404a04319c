/*
 * An HTTP client: requests run on the client's own thread pool through an HttpEngine over the OkHttp
 * stack, with the time limits of createHttpParams. Each call returns a RequestCanceller that stops
 * the request before or between attempts.
 */
package com.tencent.bible.net.http;

import android.content.Context;

import com.tencent.bible.net.http.okhttp.OkHttpAgent;
import com.tencent.bible.net.http.request.BaseHttpRequest;
import com.tencent.bible.net.http.request.HttpBodyRequest;
import com.tencent.bible.net.http.request.HttpRequest;
import com.tencent.bible.utils.thread.CancellableTask;
import com.tencent.bible.utils.thread.ThreadPool;

/**
 * Builds its HttpEngine and thread pool lazily on the first request, each once, under the instance
 * lock. Every execute method funnels into submit. submit wraps the request in a pool job that
 * calls HttpEngine.run with the job's context, and returns a RequestCanceller over the pooled
 * task. Subclasses supply the pool and may override the time limits.
 */
public abstract class BaseHttpClient {
    private final Context context;
    private volatile ThreadPool threadPool;
    private volatile HttpEngine engine;

    protected BaseHttpClient(Context context) {
        // Prefers the application context, falling back to the given one when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract ThreadPool createThreadPool();

    protected HttpClientParams createHttpParams() {
        return new HttpClientParams();
    }

    /**
     * The socket timeout serves as both read and write timeout of the OkHttp stack, and init runs
     * before the engine is built on the stack.
     */
    private synchronized HttpEngine engine() {
        if (engine == null) {
            HttpClientParams params = createHttpParams();
            HttpStackConfig config = new HttpStackConfig();
            config.connectTimeout = params.connectTimeout;
            config.readTimeout = params.socketTimeout;
            config.writeTimeout = params.socketTimeout;
            HttpStack stack = new OkHttpAgent(context, config);
            stack.init();
            engine = new HttpEngine(context, stack);
        }
        return engine;
    }

    private synchronized ThreadPool pool() {
        if (threadPool == null) {
            threadPool = createThreadPool();
        }
        return threadPool;
    }

    private RequestCanceller submit(final BaseHttpRequest request) {
        final HttpEngine e = engine();
        // A request without a priority runs at NORMAL.
        ThreadPool.Priority priority = request.getPriority() != null ? request.getPriority() : ThreadPool.Priority.NORMAL;
        Object future = pool().submit(new ThreadPool.Job<HttpContext>() {
            @Override
            public HttpContext run(ThreadPool.JobContext jc) {
                return e.run(request, jc);
            }
        }, priority);
        // Relies on the pool's submit returning a CancellableTask; any other type throws
        // ClassCastException here.
        return new RequestCanceller((CancellableTask) future);
    }

    protected RequestCanceller execute(HttpRequest request) {
        return submit(request);
    }

    protected RequestCanceller executeWithBody(HttpBodyRequest request) {
        return submit(request);
    }

    /**
     * The listener is set on the request before it is queued, so the job sees it when it runs.
     */
    public RequestCanceller executeRequest(BaseHttpRequest request, RequestListener listener) {
        request.setRequestListener(listener);
        return submit(request);
    }

    public RequestCanceller executeBodyRequest(HttpBodyRequest request, RequestListener listener) {
        request.setRequestListener(listener);
        return submit(request);
    }
}
