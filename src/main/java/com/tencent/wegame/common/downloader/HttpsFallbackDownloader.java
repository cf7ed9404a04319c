/*
 * Hands each download to the wrapped downloader through a listener that sees its outcome first. An
 * error or timeout on an https URL switches the inner URL to http and starts the same download
 * once more. The inner URL is put back before the caller's listener gets the final result, so the
 * fallback never outlives one call.
 */
package com.tencent.wegame.common.downloader;

/**
 * Wraps an https downloader: when the https download fails (error or timeout), it is tried once
 * more over http before the listener hears the result.
 */
public class HttpsFallbackDownloader extends BaseDownloader {

    private final Downloader inner;

    public HttpsFallbackDownloader(Downloader inner) {
        this.inner = inner;
        this.url = inner.getUrl();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void download(final DownloadListener2 listener, final String params) {
        inner.download(new DownloadListener2() {
            // These are per call to download: retried keeps the fallback to one attempt, and
            // original holds the https URL to restore.
            private boolean retried;
            private String original;

            @Override
            public void onStartDownload(String link) {
                // The retry's own start is not passed on, so the caller sees a single start
                // covering both attempts.
                if (!retried && listener != null) {
                    listener.onStartDownload(link);
                }
            }

            @Override
            public void onDownloadFinished(String link, ResultCode resultCode, Object result) {
                String current = inner.getUrl();
                boolean failed = resultCode == ResultCode.ERROR || resultCode == ResultCode.TIMEOUT;
                if (failed && !retried && current != null && current.toLowerCase().startsWith("https:")) {
                    retried = true;
                    original = current;
                    inner.setUrl("http:" + current.substring("https:".length()));
                    inner.download(this, params);
                    return;
                }
                // Whatever the retry's outcome, the inner downloader gets its https URL back for
                // later downloads.
                if (retried) {
                    inner.setUrl(original);
                }
                if (listener != null) {
                    listener.onDownloadFinished(link, resultCode, result);
                }
            }
        }, params);
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
        inner.setUrl(url);
    }

    @Override
    public String getUrl() {
        return inner.getUrl();
    }

    @Override
    public DownloadMode getDownloadMode() {
        // Gives the inner downloader's mode when it has one, otherwise this wrapper's own field.
        return inner instanceof BaseDownloader ? ((BaseDownloader) inner).getDownloadMode() : downloadMode;
    }
}
