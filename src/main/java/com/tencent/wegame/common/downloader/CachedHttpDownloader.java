/*
 * Fetches a URL body over OkHttp and keeps it in CacheManager, so callers can get cached data
 * first and then the network result. download goes through startDownload. In local-only mode that
 * reads the cache on a pool job; otherwise it reports any cached copy on a background thread and
 * then calls performDownload. performDownload sends a request with optional gzip, revalidation and
 * cookie headers, reads a 200 body into a string or a file, writes it back to the cache and
 * reports one final result. The response, its stream and the canceled flag live in fields that
 * these steps share and that later runs on the same instance reuse.
 */
package com.tencent.wegame.common.downloader;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DigestUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CachedHttpDownloader extends BaseDownloader {
    private static final String TAG = "b";

    /**
     * When true, a 200 body is written to a cache file and callbacks carry its absolute path;
     * otherwise the body is decoded to a string and callbacks carry the text.
     */
    private boolean saveToFile;
    /**
     * Cache key override from setUrl; when empty, resolveUrl falls back to getUrl(), so the
     * request URL and the cache key can differ.
     */
    private String customUrl;
    /**
     * A non-empty value is sent verbatim as the Cookie header and takes precedence over the
     * cookies list.
     */
    private String cookieHeader = null;
    private ArrayList cookies;
    /**
     * Response and stream of the current request, kept so closeResources can release them before a
     * new download reuses the fields.
     */
    private Response response;
    private InputStream inputStream = null;
    /**
     * Checked inside both read loops and again when reporting; once set, reading stops and the
     * final callback reports CANCEL.
     */
    private boolean canceled = false;
    /**
     * Set from the cache file's modification time whenever a cached file is found; reset to null
     * at the start of each network run.
     */
    private Date lastModifiedDate;
    private long lastElapsed = 0;
    private boolean paused = false;

    private static final Downloader.DownloadListener2 EMPTY_LISTENER = new Downloader.DownloadListener2() {
        @Override
        public void onStartDownload(String link) {}

        @Override
        public void onDownloadFinished(String link, Downloader.ResultCode final_result, Object args) {
        }
    };

    /**
     * Write-back to the cache is on, and the charset falls back to utf8.
     */
    public CachedHttpDownloader(String imageurl, Downloader.DownloadMode downloadMode) {
        this(imageurl, downloadMode, true, null);
    }

    public CachedHttpDownloader(String imageurl, Downloader.DownloadMode downloadMode, String charset) {
        this(imageurl, downloadMode, true, charset);
    }

    /**
     * notUpdateData is stored as useCache, which decides whether downloaded results are written
     * back to CacheManager; a null charset becomes utf8, used when no charset can be detected from
     * the response.
     */
    public CachedHttpDownloader(String imageurl, Downloader.DownloadMode downloadMode, boolean notUpdateData, String charset) {
        this.url = imageurl;
        this.downloadMode = downloadMode;
        useCache = notUpdateData;
        this.charset = charset;
        if (this.charset == null) {
            this.charset = "utf8";
        }
    }

    /**
     * Looks up the cache entry for resolveUrl, so customUrl is honoured here; returns the
     * file text read as utf8, or null when there is no cache manager, no entry or no file on disk.
     */
    private String readFromCache() {
        CacheManager cm = CacheManager.getInstance();
        File file = null;
        if (cm != null) {
            CacheManager.ExpireData expireData = cm.getExpireData(resolveUrl());
            if (expireData != null) {
                file = new File(expireData.filePath);
            }
        }

        if (file != null && file.exists()) {
            lastModifiedDate = new Date(file.lastModified());
            return Utils.readFileToString(file, "utf8");
        }
        return null;
    }

    private void startDownload(final Downloader.DownloadListener2 listener, final Downloader.DownLoadType type, final String auth) {
        // Local-only mode never touches the network: it reads the cache on a high-priority pool
        // job and reports FROM_LOCAL with the text, or ERROR when the text is null or empty.
        if (downloadMode == Downloader.DownloadMode.ONLY_FROM_LOCAL) {
            listener.onStartDownload(this.url);
            ThreadPool.getDefault().submit(new ThreadPool.Job() {
                @Override
                public Object run(ThreadPool.JobContext worker) {
                    String result = readFromCache();
                    if (TextUtils.isEmpty(result)) {
                        listener.onDownloadFinished(url, Downloader.ResultCode.ERROR, result);
                    } else {
                        listener.onDownloadFinished(url, Downloader.ResultCode.FROM_LOCAL, result);
                    }
                    return null;
                }
            }, ThreadPool.Priority.HIGH);
            return;
        }

        // Cached data is read off the calling thread before the network request starts.
        ThreadPool.runAsync(new Runnable() {

            @Override
            public void run() {
                // Cache lookups on this path use resolveUrl, so a customUrl set through setUrl
                // becomes the cache key while the request still goes to getUrl().
                String fileName = resolveUrl();
                lastModifiedDate = null;
                File file = null;
                CacheManager.ExpireData expireData = null;
                CacheManager cm = CacheManager.getInstance();
                if (cm != null) {
                    expireData = cm.getExpireData(fileName);
                    if (expireData != null) {
                        file = new File(expireData.filePath);
                    }
                }
                String cachedData = null;
                if (file != null && file.exists()) {
                    lastModifiedDate = new Date(file.lastModified());
                    // In file mode the cached result is the file path rather than its contents,
                    // matching what writeStreamToFile returns.
                    if (!saveToFile) {
                        cachedData = Utils.readFileToString(file, "utf8");
                    } else {
                        cachedData = expireData.filePath;
                    }
                }

                // Cached data is delivered before the network result unless the mode is
                // network-only; the network callback may follow later with fresher content.
                if (listener != null && !TextUtils.isEmpty(cachedData) && downloadMode != Downloader.DownloadMode.ONLY_FROM_NET) {
                    listener.onDownloadFinished(getUrl(), Downloader.ResultCode.FROM_LOCAL, cachedData);
                }

                // Releases a response or stream left over from an earlier run on this instance
                // before the fields are reused.
                closeResources();

                // Revalidation headers and the MD5 comparison apply only when both an entry and
                // its data exist; otherwise the request is unconditional.
                if (cachedData == null || expireData == null) {
                    performDownload(listener, getUrl(), null, fileName, null, null, type, auth);
                } else {
                    performDownload(listener, getUrl(), expireData, fileName, cachedData, null, type, auth);
                }
            }
        });
    }

    private void closeResources() {
        try {
            if (response != null) {
                response.close();
                response = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting Accept-Encoding explicitly means OkHttp does not decompress the body itself, which
     * is why performDownload unwraps gzip through isGzipEncoded. Revalidation headers are added
     * only in USER_CACHE mode when the cache file exists; if the file is missing, its stale entry
     * under fileName2 is removed.
     */
    private void addCacheHeaders(CacheManager.ExpireData expireData, String fileName2, Request.Builder builder) {
        if (enabled) {
            builder.addHeader("Accept-Encoding", "gzip");
        }

        CacheManager cm = CacheManager.getInstance();
        if (cm != null && downloadMode == Downloader.DownloadMode.USER_CACHE && expireData != null) {
            File cacheFile = new File(expireData.filePath);
            if (cacheFile.exists()) {
                // max-age=0 forces revalidation, and If-Modified-Since and If-None-Match let the
                // server answer 304, which performDownload maps to FROM_LOCAL with no second
                // callback.
                builder.addHeader("Cache-Control", "max-age=0");

                if (!isNullOrEmpty(expireData.lastModified)) {
                    builder.addHeader("If-Modified-Since", expireData.lastModified);
                }

                if (!isNullOrEmpty(expireData.etag)) {
                    builder.addHeader("If-None-Match", expireData.etag);
                }
            } else {
                cm.remove(fileName2);
            }
        }
    }

    /**
     * Bounds value to the range min to max; for example clamp(150, 0, 40) gives 40 and clamp(-3,
     * 0, 40) gives 0.
     */
    private static int clamp(int value, int min, int max) {
        int copy = value;
        copy = Math.min(copy, max);
        copy = Math.max(min, copy);
        return copy;
    }

    /**
     * Builds a fresh client per call with a 5 second connect timeout and the configured read
     * timeout in milliseconds, then executes synchronously on the calling worker thread; the
     * caller must close the returned response.
     */
    private Response executeRequest(String link, CacheManager.ExpireData expireData, String fileName2, Downloader.DownLoadType type) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
        clientBuilder.readTimeout(Downloader.DownloadConfig.timeoutMillis, TimeUnit.MILLISECONDS);
        clientBuilder.followRedirects(true);

        OkHttpClient client = clientBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url(link);

        if (Downloader.DownLoadType.DOWN_LOAD_TYPE_GET == type) {
            builder.get();
        }

        addCacheHeaders(expireData, fileName2, builder);

        // An explicit cookie header wins, and the list is used only when that header is empty.
        // Each pair becomes name=URL-encoded value followed by a semicolon, so (a, "1") and (b, "x
        // y") give a=1;b=x+y;.
        if (!TextUtils.isEmpty(cookieHeader)) {
            builder.addHeader("Cookie", cookieHeader);
        } else {
            if (cookies != null && !cookies.isEmpty()) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < cookies.size(); i++) {
                    NameValuePair p = (NameValuePair) cookies.get(i);
                    String cookValue = URLEncoder.encode(p.getValue());
                    buffer.append(p.getName());
                    buffer.append("=");
                    buffer.append(cookValue);
                    buffer.append(";");
                }
                builder.addHeader("Cookie", buffer.toString());
            }
        }

        Request request = builder.build();
        Response response = client.newCall(request).execute();
        return response;
    }

    /**
     * Runs on the worker thread and decides the single final callback. ret starts as the cached
     * data, so on errors or on a status other than 200 or 304 the listener receives the old cached
     * text with ERROR. FROM_LOCAL results produce no callback here; any cached data was already
     * reported by startDownload.
     */
    private void performDownload(final Downloader.DownloadListener2 listener, final String link, CacheManager.ExpireData expireData, String fileName2, String cachedData2, File file, Downloader.DownLoadType type, final String auth) {
        long start = System.currentTimeMillis();
        String ret = cachedData2;
        Downloader.ResultCode final_result = Downloader.ResultCode.ERROR;
        int statusCode = -1;
        try {
            if (listener != null) {
                listener.onStartDownload(link);
            }
            Response response = executeRequest(link, expireData, fileName2, type);
            // Stored in the field so the finally block and closeResources can close it.
            this.response = response;
            statusCode = response.code();
            TLog.d("Downloader", "ResultCode = " + statusCode);
            if (statusCode == 200) {
                // The stream is unwrapped when the URL path ends in .gz or the server declares
                // gzip content encoding.
                boolean enableGzip = isGzipEncoded(link, response);
                InputStream inputStream = response.body().byteStream();
                if (enableGzip) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                // available() only reports bytes readable without blocking, so the logged length
                // is not the body size.
                TLog.i(TAG, "enableGzip:" + enableGzip + ", length:" + (inputStream != null ? inputStream.available() : 0));
                ret = saveToFile ? writeStreamToFile(response, inputStream, file) : readStreamToString(response, inputStream, file);
                if (!saveToFile) {
                    if (downloadMode == Downloader.DownloadMode.ONLY_FROM_NET) {
                        // 直接是返回数据
                        final_result = Downloader.ResultCode.SUCCESS;
                    } else {
                        if (!TextUtils.isEmpty(cachedData2)) {
                            // 有读取的数据
                            final String md52 = DigestUtil.md5Hex(cachedData2);
                            String md5 = DigestUtil.md5Hex(ret);
                            // Equal digests mean the network body matches what was already
                            // delivered from cache, so FROM_LOCAL suppresses a duplicate callback;
                            // a null digest counts as a change.
                            if (md52 == null || md5 == null || !md52.equals(md5)) {
                                // 如果网络数据与本地数据不一致，则取该网络数据
                                final_result = Downloader.ResultCode.SUCCESS;
                            } else {
                                // 取本地数据，不再回调ret字符串
                                final_result = Downloader.ResultCode.FROM_LOCAL;
                            }
                        } else { // 本地没读取到数据，则取线网
                            final_result = Downloader.ResultCode.SUCCESS;
                        }
                    }
                } else {
                    // 保存到文件则直接返回
                    final_result = Downloader.ResultCode.SUCCESS;
                }
            } else if (statusCode == 304) {
                // Not Modified: the cached copy is still valid, so the result is FROM_LOCAL and no
                // callback fires.
                final_result = Downloader.ResultCode.FROM_LOCAL;
            }
        } catch (SSLException e) {
            // SSL, unknown-host, generic I/O and other exceptions are only logged and leave the
            // result as ERROR; only a socket timeout maps to TIMEOUT.
            TLog.e(TAG, formatError(link, e));
        } catch (UnknownHostException e) {
            TLog.e(TAG, formatError(link, e));
        } catch (SocketTimeoutException e) {
            TLog.e(TAG, formatError(link, e));
            final_result = Downloader.ResultCode.TIMEOUT;
        } catch (IOException e) {
            TLog.e(TAG, formatError(link, e));
        } catch (Exception e) {
            TLog.e(TAG, formatError(link, e));
        } finally {
            long total = System.currentTimeMillis() - start;
            TLog.i(TAG, String.format(Locale.getDefault(), "finish download result:%d canceled ?%b url:%s, elapse :%d len:%s(%s)",
                    statusCode,
                    canceled,
                    link,
                    total,
                    ret == null ? null : ret.length(),
                    truncate(ret, 100)
            ));
            // Cancellation overrides any earlier outcome, including a successful read, so the
            // listener sees CANCEL with whatever ret holds.
            if (canceled) {
                final_result = Downloader.ResultCode.CANCEL;
            }

            if (final_result != Downloader.ResultCode.FROM_LOCAL) {
                if (null != listener) {
                    listener.onDownloadFinished(link, final_result, ret);
                }
            }

            // Closes this run's response in every outcome, releasing its connection.
            if (this.response != null) {
                this.response.close();
            }
        }
    }

    /**
     * Message, link and exception class, used for every logged download failure.
     */
    private String formatError(String link, Exception e) {
        return String.format("download error %s %s, %s", e.getMessage(), link, e.getClass());
    }

    /**
     * Cache key for this download: customUrl when set, otherwise the request URL.
     */
    private String resolveUrl() {
        if (TextUtils.isEmpty(customUrl)) {
            return getUrl();
        } else {
            return customUrl;
        }
    }

    /**
     * Returns the charset detected from the response headers and body bytes, or falls back to the
     * charset field, which the constructor defaults to utf8.
     */
    private String decodeBody(Response response, InputStream inputstream) {
        List<NameValuePair> headers = extractHeaders(response);
        String enc = decodeStream(headers, inputstream);
        if (enc != null) {
            return enc;
        }
        return charset;
    }

    /**
     * The stream is always closed, and a read failure yields null so that decodeBody falls back.
     */
    private String decodeStream(List<NameValuePair> headers, InputStream is) {
        String ret = null;
        try {
            ret = ContentDecoder.detectCharset(headers, is);
        } catch (IOException e) {
            return null;
        } finally {
            Utils.closeQuietly(is);
        }
        return ret;
    }

    /**
     * toMultimap groups repeated headers under one lowercased name, and response.header returns
     * only the last value, so each distinct header name yields exactly one pair.
     */
    private List<NameValuePair> extractHeaders(Response response) {
        Headers originHeaders = response.headers();
        List<NameValuePair> headerList = new ArrayList<NameValuePair>(originHeaders.size());
        for (Map.Entry<String, List<String>> entry : originHeaders.toMultimap().entrySet()) {
            final String key = entry.getKey();
            final String value = response.header(key);
            NameValuePair nvp = new NameValuePair(key, value);
            headerList.add(nvp);
        }
        return headerList;
    }

    /**
     * Shortens text for logging: truncate("abcdef", 3) gives "abc...", while a 40-character string
     * with count 100 is clamped to 40 and returned whole with no ellipsis.
     */
    private static String truncate(String value, int count) {
        if (value == null) {
            return null;
        }
        int clampCount = clamp(count, 0, value.length());
        String tmp = value.substring(0, clampCount);
        if (clampCount < value.length()) {
            tmp += "...";
        }
        return tmp;
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    @Override
    public void setUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    /**
     * Always passes DOWN_LOAD_TYPE_POS, so executeRequest skips its explicit builder.get() call.
     */
    @Override
    public void download(Downloader.DownloadListener2 listener, String auth) {
        startDownload(listener, Downloader.DownLoadType.DOWN_LOAD_TYPE_POS, auth);
    }

    @Override
    public Downloader.DownloadMode getDownloadMode() {
        return downloadMode;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * For example, a path ending in /data.JSON.GZ matches after lowercasing, and a
     * Content-Encoding of x-gzip matches because only containment of gzip is checked; an exception
     * while parsing the URL counts as not gzip from the URL.
     */
    private boolean isGzipEncoded(String url, Response response) {
        boolean gzipEncoded = false;
        boolean gzipEnabledFromUrl = false;
        // A path ending in ".gz" is treated as gzip even without a Content-Encoding header
        try {
            Uri origin = Uri.parse(url);
            String path = origin.getPath();
            if (path != null && path.toLowerCase().endsWith(".gz")) {
                gzipEnabledFromUrl = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            gzipEnabledFromUrl = false;
        }
        String enc = Utils.getHeaderIgnoreCase(response, "content-encoding");
        boolean gzipEnabledFromHeader = enc != null && enc.toLowerCase().contains("gzip");
        if (gzipEnabledFromUrl || gzipEnabledFromHeader) {
            gzipEncoded = true;
        }
        return gzipEncoded;
    }

    /**
     * Streams the body in 5 KB chunks into the given file or, when none is given, into the cache
     * manager's file for resolveUrl; a cancel stops the loop after the current chunk. Both streams
     * are closed before caching, the file is registered with Last-Modified and Etag only when not
     * canceled and useCache is on, and the absolute path is returned, or null when canceled.
     */
    protected String writeStreamToFile(Response response, InputStream inputStream, File file) throws IOException {
        // Kept in the field so closeResources can close it if a later run starts.
        this.inputStream = inputStream;
        Objects.requireNonNull(inputStream);

        CacheManager cm = CacheManager.getInstance();
        if (file == null && cm != null) {
            file = cm.getCacheFile(resolveUrl());
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        byte[] buffer = new byte[1024 * 5];
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1 || canceled) {
                    break;
                }
                bos.write(buffer, 0, read);
            }
        } finally {
            Utils.closeQuietly(bos);
            Utils.closeQuietly(inputStream);
        }

        if (cm != null && !canceled && useCache) {
            try {
                String lastModified = Utils.getHeaderIgnoreCase(response, "Last-Modified");
                String etag = Utils.getHeaderIgnoreCase(response, "Etag");
                cm.putFile(resolveUrl(), lastModified, etag, file);
            } catch (Exception e) {
                TLog.e(TAG, "add to cache error : " + e.getMessage());
            }
        }
        return (canceled || file == null) ? null : file.getAbsolutePath();
    }

    /**
     * Buffers the whole body in memory, because charset detection must read the bytes and the text
     * is then built from those same bytes.
     */
    protected String readStreamToString(Response response, InputStream inputStream, File file) throws UnsupportedEncodingException {
        this.inputStream = inputStream;
        Objects.requireNonNull(inputStream);
        ByteArrayOutputStream byteBuf = new ByteArrayOutputStream(1024 * 10);
        byte[] buffer = new byte[1024 * 5];

        // Set at end of stream or on cancel, but not when a read throws; a failed read still
        // returns the partial text but keeps it out of the cache.
        boolean completered = false;
        try {
            while (true) {
                int count = -1;
                try {
                    count = inputStream.read(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                if (-1 != count && !canceled) {
                    byteBuf.write(buffer, 0, count);
                } else {
                    completered = true;
                    break;
                }
            }
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works below.
            Utils.closeQuietly(byteBuf);
            Utils.closeQuietly(inputStream);
        }

        // Detection reads a separate copy, since decodeStream consumes and closes the stream it is
        // given.
        InputStream tmpInputStream = new ByteArrayInputStream(byteBuf.toByteArray());
        String charset = decodeBody(response, tmpInputStream);
        byte result[] = byteBuf.toByteArray();
        if (null == result) {
            return null;
        }

        String ret = new String(result, charset);
        CacheManager cm = CacheManager.getInstance();
        // Only a complete, uncanceled read is cached under resolveUrl; cache failures are logged
        // and do not change the returned text.
        if (cm != null && !canceled && useCache && completered) {
            try {
                cm.putString(resolveUrl(), response, ret, file);
            } catch (Exception e) {
                TLog.e(TAG, "add to cache error : " + e.getMessage());
            }
        }
        // A canceled read returns null even though text was decoded.
        return canceled ? null : ret;
    }

}
