// Stand-in for the TVK player's ParcelFileStore: a streaming HTTP download handed to a data callback.
package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.tools.http.ITVKHttpProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ParcelFileStore {
    private static final ParcelFileStore INSTANCE = new ParcelFileStore();

    public static ParcelFileStore getInstance() {
        return INSTANCE;
    }

    public void download(String url, Map<String, String> headers, int timeoutMs, ITVKHttpProcessor.ITVKHttpDataCallback callback)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            callback.onHeaders(connection.getHeaderFields());
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    callback.onData(buffer, n);
                }
            }
            callback.onComplete();
        } finally {
            connection.disconnect();
        }
    }
}
