// Stand-in for the TVK player's HTTP interfaces: a response, a callback, and a streaming data callback.
package com.tencent.qqlive.tvkplayer.tools.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ITVKHttpProcessor {
    class HttpResponse {
        public final int code;
        public final Map<String, List<String>> headers;
        public final String encoding;
        public final byte[] data;

        public HttpResponse(int code, Map<String, List<String>> headers, String encoding, byte[] data) {
            this.code = code;
            this.headers = headers;
            this.encoding = encoding;
            this.data = data;
        }
    }

    interface HttpCallback {
        void onSuccess(HttpResponse response);

        void onFailure(IOException e);
    }

    interface ITVKHttpDataCallback {
        void onHeaders(Map<String, List<String>> headers) throws IOException;

        void onData(byte[] bytes, int len) throws IOException;

        void onComplete() throws IOException;
    }
}
