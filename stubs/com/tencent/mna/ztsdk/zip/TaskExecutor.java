// Stand-in for the MNA ZTSDK download kit: TaskExecutor, which runs config requests through OkHttp on a worker thread.
package com.tencent.mna.ztsdk.zip;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();

    private TaskExecutor() {
    }

    public static TaskExecutor instance() {
        return INSTANCE;
    }

    /** Only a 2xx answer reaches the listener. */
    public void execute(final ConfigRequest request) {
        executor.execute(() -> {
            String url = request.getUrl();
            ResponseListener listener = request.getListener();
            if (url == null || url.isEmpty() || listener == null) {
                return;
            }
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    listener.onResponse(response.code(), body.string());
                }
            } catch (IOException | IllegalArgumentException ignored) {
            }
        });
    }
}
