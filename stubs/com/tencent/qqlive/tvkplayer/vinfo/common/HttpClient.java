// Stand-in for the TVK player's asynchronous HTTP client: a GET with query parameters on the SDK's worker threads.
package com.tencent.qqlive.tvkplayer.vinfo.common;

import com.tencent.qqlive.tvkplayer.tools.http.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskRunner;
import com.tencent.qqlive.tvkplayer.tools.utils.UrlBuilder;

import java.io.IOException;
import java.util.Map;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private static final int TIMEOUT_MS = 10 * 1000;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void sendRequest(String baseUrl, Map<String, String> params, final Map<String, String> headers,
                            final ITVKHttpProcessor.HttpCallback callback) {
        final String url = new UrlBuilder().setUrl(baseUrl).setParams(params).build();
        TaskRunner.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(TVKHttpManager.getInstance().request(url, headers, TIMEOUT_MS));
                } catch (IOException e) {
                    callback.onFailure(e);
                } catch (RuntimeException e) {
                    callback.onFailure(new IOException(e));
                }
            }
        });
    }
}
