/*
 * Tracks downloaded packages until an install check settles them. addDownloadList records each
 * item with the time it was added and its downloadID, then passes a new InstallCheckTask to
 * b_2.f().c. That task repeatedly calls checkInstall, which drops settled entries, notifies the
 * listener, and calls b_2.f().g with TASK_NAME once nothing is left. The ID list and the map are
 * changed together, so isInstall reflects the map.
 */
package com.tencent.mna.ztsdk.download.install

import com.tencent.mna.ztsdk.api.DownloadItem
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.core.log.ZTLog
import mna.com.bihe0832.android.lib.install.InstallUtils
import mna.com.bihe0832.android.lib.timer.b_2
import mna.com.bihe0832.android.lib.utils.apk.a_2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object InstallHelper {
    private var mInstallListener: InstallListener? = null
    private val mDownloadIDList = CopyOnWriteArrayList<Long>()
    private val mDownloadList = ConcurrentHashMap<DownloadItem, Long>()

    internal val TASK_NAME = InstallHelper::class.java.name

    fun interface InstallListener {
        fun onInstallChanged()
    }

    fun isInstall(item: DownloadItem): Boolean {
        return mDownloadIDList.contains(item.downloadID)
    }

    fun addDownloadList(item: DownloadItem) {
        // Duplicates are detected by downloadID, so re-adding the same ID keeps the original
        // timestamp and schedules no new task.
        if (!isInstall(item)) {
            mDownloadList[item] = System.currentTimeMillis()
            mDownloadIDList.add(item.downloadID)
            b_2.f().c(InstallCheckTask())
        }
    }

    fun checkInstall() {
        val deleteList = java.util.ArrayList<DownloadItem>()
        mDownloadList.entries.forEach { entry ->
            val item = entry.key
            // When InstallUtils.f returns false, every tracked item is dropped without a version
            // check.
            if (!InstallUtils.f(ZTSDK.getContext())) {
                deleteList.add(item)
            } else {
                val versionCode = a_2.e(ZTSDK.getContext(), item.packageName)
                ZTLog.d("checkInstall: ${item.finalFilePath} ${item.versionCode} ${versionCode} ")
                // An item with a positive versionCode is settled when it equals the a_2.e value;
                // any other item is settled once that value is positive.
                if (item.versionCode > 0) {
                    if (item.versionCode == versionCode) {
                        deleteList.add(item)
                    } else {
                        // Otherwise the entry is dropped once it is older than 30 000 ms (one
                        // added 31 s ago goes); a younger entry stays only if its path does not
                        // end in ".apk".
                        if (System.currentTimeMillis() - entry.value > 1000 * 30) {
                            deleteList.add(item)
                        } else {
                            if (isApkFile(item.finalFilePath)) {
                                deleteList.add(item)
                            }
                        }
                    }
                } else {
                    if (versionCode > 0) {
                        deleteList.add(item)
                    } else {
                        if (System.currentTimeMillis() - entry.value > 1000 * 30) {
                            deleteList.add(item)
                        } else {
                            if (isApkFile(item.finalFilePath)) {
                                deleteList.add(item)
                            }
                        }
                    }
                }
            }
        }

        if (deleteList.isNotEmpty()) {
            deleteList.forEach {
                mDownloadList.remove(it)
                mDownloadIDList.remove(it.downloadID)
            }
            mInstallListener?.onInstallChanged()
        }

        // When the last entries were just removed the listener fires twice, and it fires on every
        // run while the map stays empty.
        if (mDownloadList.isEmpty()) {
            b_2.f().g(TASK_NAME)
            mInstallListener?.onInstallChanged()
        }
    }

    fun setInstallListener(listener: InstallListener?) {
        mInstallListener = listener
    }

    /**
     * The check is case-sensitive, so "game.APK" returns false.
     */
    fun isApkFile(filename: String): Boolean =
        filename.endsWith(".apk")
}
