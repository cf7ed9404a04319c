/*
 * Abstract base that holds the state shared by Downloader implementations: target url, download
 * mode, cache flag, charset and an enabled switch. Caching and enabled start on, charset starts as
 * utf8, and downloadMode stays null until a subclass sets it.
 */
package com.tencent.wegame.common.downloader;

public abstract class BaseDownloader implements Downloader {

    protected String url;
    protected DownloadMode downloadMode;
    protected boolean useCache;
    protected String charset;
    protected boolean enabled;

    public BaseDownloader() {
        this.useCache = true;
        this.charset = "utf8";
        this.enabled = true;
    }

    public DownloadMode getDownloadMode() {
        return this.downloadMode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
