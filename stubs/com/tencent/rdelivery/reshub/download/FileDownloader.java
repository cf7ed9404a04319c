// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.download.FileDownloader): downloads a resource file
// with OkHttp.
package com.tencent.rdelivery.reshub.download;

import com.tencent.raft.standard.net.IRDownload;
import com.tencent.raft.standard.net.IRNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {
    private static final OkHttpClient client = new OkHttpClient();
    private final String processName;

    public FileDownloader(String processName) {
        this.processName = processName;
    }

    /** Downloads url to path on the calling thread; sizeLimit 0 means no limit. */
    public void download(String url, String path, IRDownload.IDownloadCallback callback, long sizeLimit, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                callback.onComplete(new IRNetwork.ResultInfo(IRNetwork.ResultInfo.CODE_FAIL, "HTTP " + response.code()));
                return;
            }
            long total = body.contentLength();
            if (sizeLimit > 0 && total > sizeLimit) {
                callback.onComplete(new IRNetwork.ResultInfo(IRNetwork.ResultInfo.CODE_FAIL, "file larger than " + sizeLimit));
                return;
            }
            File file = new File(path);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, false)) {
                byte[] buf = new byte[16 * 1024];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    callback.onProgress(done, total);
                }
            }
            callback.onComplete(new IRNetwork.ResultInfo(IRNetwork.ResultInfo.CODE_OK, null));
        } catch (InterruptedIOException e) {
            callback.onComplete(new IRNetwork.ResultInfo(IRNetwork.ResultInfo.CODE_TIMEOUT, String.valueOf(e.getMessage())));
        } catch (Exception e) {
            callback.onComplete(new IRNetwork.ResultInfo(IRNetwork.ResultInfo.CODE_FAIL, String.valueOf(e.getMessage())));
        }
    }
}
