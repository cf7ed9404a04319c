// Stand-in for the TVK player's TVKHttpManager: a blocking HTTP GET over HttpURLConnection.
package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.tools.http.ITVKHttpProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class TVKHttpManager {
    private static final TVKHttpManager INSTANCE = new TVKHttpManager();

    public static TVKHttpManager getInstance() {
        return INSTANCE;
    }

    public ITVKHttpProcessor.HttpResponse request(String url, Map<String, String> headers, int timeoutMs) throws IOException {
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
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new ITVKHttpProcessor.HttpResponse(code, connection.getHeaderFields(), connection.getContentEncoding(),
                    out.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
