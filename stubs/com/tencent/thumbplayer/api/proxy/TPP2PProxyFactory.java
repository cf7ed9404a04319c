// Stand-in for ThumbPlayer's TPP2PProxyFactory: the preload manager reads the first bytes of the file over HTTP (no P2P here).
package com.tencent.thumbplayer.api.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TPP2PProxyFactory {
    private static final long DEFAULT_PRELOAD_SIZE = 1024 * 1024;

    public static ITPPreloadProxy createPreloadManager(Context context, int serviceType) {
        return new HttpPreloadProxy();
    }

    private static final class HttpPreloadProxy implements ITPPreloadProxy {
        private final AtomicInteger nextId = new AtomicInteger(1);
        private final Map<Integer, Thread> tasks = new ConcurrentHashMap<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile IPreloadListener listener;

        @Override
        public int startPreload(String fileId, final TPDownloadParamData data) {
            final int id = nextId.getAndIncrement();
            Thread task = new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(id, data);
                }
            }, "TPPreload-" + id);
            tasks.put(id, task);
            task.start();
            return id;
        }

        private void fetch(int id, TPDownloadParamData data) {
            long limit = data != null && data.getPreloadSize() > 0 ? data.getPreloadSize() : DEFAULT_PRELOAD_SIZE;
            long startMs = System.currentTimeMillis();
            long read = 0;
            long total = -1;
            boolean ok = false;
            try {
                if (data == null || data.url == null) {
                    throw new IllegalArgumentException("no url");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(data.url).openConnection();
                connection.setRequestProperty("Range", "bytes=0-" + (limit - 1));
                total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while (read < limit && tasks.containsKey(id) && (n = in.read(buffer)) != -1) {
                        read += n;
                    }
                } finally {
                    connection.disconnect();
                }
                ok = tasks.containsKey(id);
            } catch (Exception e) {
                ok = false;
            }
            tasks.remove(id);
            final long readBytes = read;
            final long totalBytes = total;
            final int speedKBs = (int) (read / 1024 * 1000 / Math.max(1, System.currentTimeMillis() - startMs));
            final boolean success = ok;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    IPreloadListener l = listener;
                    if (l == null) {
                        return;
                    }
                    if (success) {
                        l.onPrepareDownloadProgressUpdate(0, speedKBs, readBytes, totalBytes, "");
                        l.onPrepareSuccess();
                    } else {
                        l.onPrepareError();
                    }
                }
            });
        }

        @Override
        public void stopPreload(int preloadId) {
            tasks.remove(preloadId);
        }

        @Override
        public void setPreloadListener(IPreloadListener listener) {
            this.listener = listener;
        }
    }
}
