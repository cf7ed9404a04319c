/*
 * Defines the downloader contract together with its enums, a shared timeout setting, a completion
 * callback and a static factory. Callers build a downloader through DownloaderFactory and can
 * retarget it with setUrl. They then call download, which reports through DownloadListener2 with a
 * ResultCode and a result object.
 */
package com.tencent.wegame.common.downloader;

import android.text.TextUtils;

public interface Downloader {

    enum DownloadMode {
        USER_CACHE,
        ONLY_FROM_NET,
        ONLY_FROM_LOCAL
    }

    enum ResultCode {
        SUCCESS,
        TIMEOUT,
        NO_NET,
        ERROR,
        CANCEL,
        FROM_LOCAL;
    }

    enum DownLoadType {
        DOWN_LOAD_TYPE_GET,
        DOWN_LOAD_TYPE_POS
    }

    final class DownloadConfig {
        /**
         * This is a mutable static, so one assignment changes the value for every reader.
         */
        public static int timeoutMillis = 200000;
    }

    interface DownloadListener2<T> {
        void onDownloadFinished(String url, ResultCode resultCode, T result);

        void onStartDownload(String url);
    }

    void download(DownloadListener2 listener, String params);

    void setUrl(String url);

    String getUrl();

    abstract class DownloaderFactory {

        public static Downloader create(String url, DownloadMode downloadMode, boolean inheritCookie, String charset) {
            return createWrapped(url, downloadMode, inheritCookie, charset, true);
        }

        public static Downloader createWrapped(String url, DownloadMode downloadMode, boolean inheritCookie, String charset, boolean useWrapper) {
            Downloader ret = new CachedHttpDownloader(url, downloadMode, inheritCookie, charset);

            if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("https:") && useWrapper) {
                ret = new HttpsFallbackDownloader(ret);
            }

            return ret;
        }

        public static Downloader createCached(String url, boolean useCache, boolean inheritCookie) {
            // useCache true maps to USER_CACHE and false maps to ONLY_FROM_NET. The charset is
            // passed as null, and the https wrapper is always requested.
            return create(url, useCache ? DownloadMode.USER_CACHE : DownloadMode.ONLY_FROM_NET, inheritCookie, (String)null);
        }
    }
}
