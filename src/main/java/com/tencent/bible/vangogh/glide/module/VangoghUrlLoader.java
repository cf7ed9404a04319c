/*
 * Lets Glide download GlideUrls through an OkHttp client (the one GlideCacheHelper keeps, whose
 * interceptor reports download progress).
 */
package com.tencent.bible.vangogh.glide.module;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plugs a given OkHttp client into Glide for GlideUrl models. The Factory hands the same client to
 * each loader it builds. Each loader accepts every GlideUrl and makes one Fetcher per load, keyed
 * by the model itself. The Fetcher sends the request asynchronously and gives Glide either the
 * body stream or an error through the DataCallback. It closes the stream and body when Glide calls
 * cleanup.
 */
public class VangoghUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public VangoghUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The model doubles as the cache key; width, height and options do not affect the
        // download.
        return new LoadData<>(model, new Fetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new VangoghUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    static final class Fetcher implements DataFetcher<InputStream>, Callback {
        private final OkHttpClient client;
        private final GlideUrl url;
        private volatile Call call;
        private ResponseBody body;
        private InputStream stream;
        private DataCallback<? super InputStream> callback;

        Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            // Headers carried by the GlideUrl are copied onto the request so they are sent with
            // it.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            // The callback is stored before the call is enqueued, because OkHttp may answer on
            // another thread as soon as enqueue returns.
            this.callback = callback;
            call = client.newCall(builder.build());
            call.enqueue(this);
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            callback.onLoadFailed(e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            body = response.body();
            if (response.isSuccessful() && body != null) {
                // The stream is wrapped with the reported length, so Glide's
                // ContentLengthInputStream can tell a body cut short from a complete one. The body
                // is kept in a field so cleanup can close it.
                stream = ContentLengthInputStream.obtain(body.byteStream(), body.contentLength());
                callback.onDataReady(stream);
            } else {
                // A non-success status or a missing body fails the load with the response's
                // message and code, for example 404.
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        }

        @Override
        public void cleanup() {
            // Runs after Glide is done with the data: the stream is closed before the body, and a
            // failure to close the stream is ignored.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // nothing left to release
            }
            if (body != null) {
                body.close();
            }
            callback = null;
        }

        @Override
        public void cancel() {
            // The volatile call is read once into a local, so the null check and cancel act on the
            // same call; before loadData runs there is nothing to cancel.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Marks the data as fetched from the network, which Glide's disk cache strategy uses
            // to decide whether to store the source data.
            return DataSource.REMOTE;
        }
    }
}
