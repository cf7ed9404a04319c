/*
 * Holds download items keyed by the decimal string of their download ID, with a parallel ID list
 * for existence checks. add ignores an ID already present, and remove drops both entries.
 * getDownloadList rebuilds its cached snapshot once a change has set dirty and returns a fresh
 * copy each time.
 */
package com.tencent.mna.ztsdk.downloadutil

import com.tencent.mna.ztsdk.api.DownloadItem

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object DownloadStore {
    private var downloadItems = ConcurrentHashMap<String, DownloadItem>()
    private var downloadIds = CopyOnWriteArrayList<Long>()
    private var dirty = false
    private var cachedList = CopyOnWriteArrayList(downloadItems.values.toList())

    @Synchronized fun getDownloadList(): CopyOnWriteArrayList<DownloadItem> {
        if (dirty) {
            cachedList = CopyOnWriteArrayList(downloadItems.values.toList())
        }
        return CopyOnWriteArrayList(cachedList)
    }

    @Synchronized fun count() : Int {
        // Counts entries in a snapshot of the map, not in the ID list.
        return downloadItems.toMap().size
    }

    fun isExist(item: DownloadItem): Boolean = downloadIds.toList().contains(item.downloadID)

    @Synchronized fun add(item: DownloadItem) {
        if (!isExist(item)) {
            dirty = true
            downloadIds.add(item.downloadID)
            downloadItems[item.downloadID.toString()] = item
        }
    }

    @Synchronized fun remove(downloadId: Long) {
        dirty = true
        downloadIds.remove(downloadId);
        downloadItems.remove(downloadId.toString());
    }
}
