/*
 * Keeps the progress listeners of image downloads per address, and the OkHttp client that Glide
 * downloads through: its interceptor counts the bytes of each response body and reports them to the
 * listeners registered for that address. clearMemory empties Glide's memory caches.
 */
package com.tencent.bible.vangogh.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.tencent.bible.utils.BibleUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Couples one shared OkHttp client to a registry of progress listeners keyed by address text. The
 * client's interceptor wraps every response body in a ProgressBody, whose counting source calls
 * dispatch after each read. Dispatch looks up listeners under the request's URL string and calls
 * them on whichever thread reads the body. Listeners match only by that exact string, so a
 * listener must be registered under the same text the request URL gives. Adding and removing are
 * synchronized, while dispatch works on a copy, so changes made during a dispatch do not affect
 * it.
 */
public class GlideCacheHelper {
    private static final Map<String, List<ImageRequestListener>> listeners = new ConcurrentHashMap<>();
    private static volatile OkHttpClient httpClient;

    /** Creates the shared client ahead of the first download. */
    public static void prepare() {
        getHttpClient();
    }

    public static OkHttpClient getHttpClient() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second check inside the lock keeps two threads from each building a client.
        if (httpClient == null) {
            synchronized (GlideCacheHelper.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new ProgressInterceptor())
                            .build();
                }
            }
        }
        return httpClient;
    }

    public static synchronized void addListener(String url, ImageRequestListener listener) {
        if (url == null || listener == null) {
            return;
        }
        List<ImageRequestListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<ImageRequestListener> old = ((ConcurrentHashMap<String, List<ImageRequestListener>>) listeners).putIfAbsent(url, list);
            if (old != null) {
                list = old;
            }
        }
        // A listener is kept once per address, however often it is added.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static synchronized void removeListener(String url, ImageRequestListener listener) {
        if (url == null || listener == null) {
            return;
        }
        List<ImageRequestListener> list = listeners.get(url);
        if (list != null) {
            list.remove(listener);
            // An address with no listeners left is removed, so the map does not keep empty lists
            // after downloads end.
            if (list.isEmpty()) {
                listeners.remove(url);
            }
        }
    }

    /** A snapshot of the listeners of the address, or null when it has none. */
    public static List<ImageRequestListener> getListeners(String url) {
        List<ImageRequestListener> list = url == null ? null : listeners.get(url);
        // Each call returns a new list, so the caller can change or iterate it without touching
        // the registry.
        return list == null ? null : new ArrayList<>(list);
    }

    /** Empties Glide's memory caches; must run on the main thread. */
    public static void clearMemory() {
        Context context = BibleUtils.getContext();
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    private static void dispatch(String url, long bytesRead, long total, boolean done) {
        List<ImageRequestListener> list = getListeners(url);
        if (list == null) {
            return;
        }
        for (ImageRequestListener l : list) {
            // This path never passes an error; the last argument is always null.
            l.onProgress(url, bytesRead, total, done, null);
        }
    }

    private static final class ProgressInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            ResponseBody body = response.body();
            // A response without a body has nothing to count and is returned unchanged.
            if (body == null) {
                return response;
            }
            // The key is the URL of the request this interceptor sees, as text.
            String url = chain.request().url().toString();
            return response.newBuilder().body(new ProgressBody(url, body)).build();
        }
    }

    private static final class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is built once and cached, so every reader goes through the same counting
            // source and the running total is never restarted.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source delegate) {
            return new ForwardingSource(delegate) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    long total = contentLength();
                    if (n != -1) {
                        read += n;
                    }
                    // done is true at end of stream, or when the count reaches a known length.
                    // With length 1000 and reads of 600 and 400, listeners get 600/1000 not done,
                    // then 1000/1000 done, and the closing read of -1 reports 1000/1000 done
                    // again. With an unknown length of -1, done comes only at end of stream.
                    dispatch(url, read, total, n == -1 || (total > 0 && read >= total));
                    return n;
                }
            };
        }
    }
}
