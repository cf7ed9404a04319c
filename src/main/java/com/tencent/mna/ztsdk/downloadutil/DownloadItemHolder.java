/*
 * Wraps a DownloadItem in a public field so the list maps can store it and reach it.
 */
package com.tencent.mna.ztsdk.downloadutil;

import com.tencent.mna.ztsdk.api.DownloadItem;

// DownloadItem持有类

public class DownloadItemHolder {
    public DownloadItem item;
    public DownloadItemHolder(DownloadItem task){
        this.item = task;
}
}
