/*
 * Keeps download items keyed by download ID in a map, with a parallel ID list used for existence
 * checks; every public method is synchronized on the object. save inserts a new item or hands an
 * existing ID to update, and getByUrl derives the ID with DownloadItem.getDownloadIDByURL.
 * getDownloadList rebuilds its cached snapshot once a change has set dirty.
 */
package com.tencent.mna.ztsdk.downloadutil

import com.tencent.mna.ztsdk.api.DownloadItem

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object DownloadManager2 {
    private val downloadItems = ConcurrentHashMap<Long, DownloadItem>()
    private var downloadIds = CopyOnWriteArrayList<Long>()
    private var dirty = false
    private var cachedList = CopyOnWriteArrayList(downloadItems.values.toList())

    @Synchronized fun clear() {
        dirty = true
        downloadItems.clear()
        downloadIds.clear()
    }

    /**
     * The caller always gets a new copy, so changing it leaves the cache untouched.
     */
    @Synchronized fun getDownloadList(): CopyOnWriteArrayList<DownloadItem> {
        if (dirty) {
            cachedList = CopyOnWriteArrayList(downloadItems.values.toList())
        }
        return CopyOnWriteArrayList(cachedList)
    }

    @Synchronized fun save(item: DownloadItem) {
        if (!isExist(item)) {
            dirty = true
            downloadItems[item.downloadID] = item
            downloadIds.add(item.downloadID)
        } else {
            update(item)
        }
    }

    /**
     * Membership is judged by the ID list, not by the map.
     */
    @Synchronized fun isExist(item: DownloadItem): Boolean = downloadIds.toList().contains(item.downloadID)

    @Synchronized fun removeById(downloadId: Long) {
        dirty = true
        downloadItems.remove(downloadId);
        downloadIds.remove(downloadId);
    }

    @Synchronized fun getById(downloadID: Long): DownloadItem? = downloadItems[downloadID]

    @Synchronized fun getByUrl(downloadURL: String): DownloadItem? = downloadItems[DownloadItem.getDownloadIDByURL(downloadURL)]

    @Synchronized fun update(item: DownloadItem) {
        if (isExist(item)) {
            dirty = true
            // The stored instance stays in the map and takes item's data through its update method
            // instead of being replaced.
            downloadItems[item.downloadID]?.update(item)
        }
    }
}
