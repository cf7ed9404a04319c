/*
 * Turns download lifecycle events into notification updates, and turns user actions on those
 * notifications back into download commands. notifyStarted, notifyPaused, notifyResumed and
 * notifyFinished each pass a fixed type code to postNotification. postNotification forwards the
 * item's progress fields to DownloadNotifyManager.k, using the application context saved by
 * register. A lazily built receiver reads an action and a download URL from each broadcast, looks
 * the item up with DownloadManager2.getByUrl and calls DownloadManager to match. Until register
 * runs, appContext is null, so posts and cancels do nothing.
 */
package com.tencent.mna.ztsdk.download.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.tencent.hook.MATIHookConfig
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.api.DownloadItem
import com.tencent.mna.ztsdk.core.log.ZTLog
import com.tencent.mna.ztsdk.download.core.DownloadManager
import com.tencent.mna.ztsdk.downloadutil.DownloadManager2
import mna.com.bihe0832.android.lib.notification.DownloadNotifyManager
import mna.com.bihe0832.android.lib.thread.a_2

object DownloadNotify {

    /**
     * Application context set by register. While it is null, every notification call in this
     * object is a no-op.
     */
    private var appContext: Context? = null
    private const val TAG = "ZTSDK_DOWNLOAD"

    /**
     * Uses the context stored by register. If register never ran, appContext is null and nothing
     * is called.
     */
    fun unregister() {
        appContext?.unregisterReceiver(downloadReceiver)
    }

    fun notifyStarted(item: DownloadItem) {
        postNotification(item, 3)
    }

    fun cancelNotification(item: DownloadItem) {
        // The id comes from DownloadNotifyManager.i on the item's URL. The same value is logged
        // and then passed to DownloadNotifyManager.e with the application context.
        DownloadNotifyManager.i(item.downloadURL).also {
            ZTLog.d("ZTLOG", "notify delete: id: $it ${item.downloadTitle}")
            appContext?.let { context ->
                DownloadNotifyManager.e(context, it)
            }
        }
    }


    fun notifyFinished(item: DownloadItem) {
        postNotification(item, 4)
    }

    fun notifyPaused(item: DownloadItem) {
        postNotification(item, 2)
    }

    fun notifyResumed(item: DownloadItem) {
        postNotification(item, 1)
    }

    /**
     * Synchronized on the DownloadNotify object, so concurrent callers enter this method one at a
     * time.
     */
    @Synchronized
    private fun postNotification(item: DownloadItem, type: Int) {
        ZTLog.d(TAG, "notify: notifyID: type: $type, ${item.downloadTitle},   info $item")

        // Items whose notificationVisibility() is false are logged and skipped, so no notification
        // is created or updated for them.
        if (!item.notificationVisibility()) {
            ZTLog.d(TAG, "not show in Notification Drawer")
            return
        }
        a_2.a().c {
            appContext?.let {
                // process is scaled by 100 and truncated, so 0.457 is sent as 45. appContext is
                // read inside the block, so a null context at that moment drops the update.
                DownloadNotifyManager.k(it,
                        item.downloadURL, item.downloadTitle, item.downloadIcon,
                        item.finished, item.fileLength, item.lastSpeed, (item.process * 100).toInt(),
                        type, TAG)
            }
        }
    }

    /**
     * Built on first use, so register and unregister see the same receiver instance;
     * unregisterReceiver must get the instance that was registered.
     */
    private val downloadReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                ZTLog.d("ZTLOG", "user input:$intent")
                if (intent == null) {
                    return
                }

                // The notification id defaults to -1 when absent and is read only by the delete
                // branch. A missing URL becomes an empty string, and the getByUrl result for it
                // decides whether a branch acts.
                val id = intent.getIntExtra("notificationId", -1)
                val action = intent.getStringExtra("action")
                val downloadUrl = intent.getStringExtra("downloadURL") ?: ""

                ZTLog.d("ZTLOG", "[DownloadNotificationsManager] onReceive: $action")
                // A null or unknown action falls through with no effect. In every branch the item
                // work is skipped when no item matches the URL.
                when (action) {
                    "resume" -> {
                        DownloadManager2.getByUrl(downloadUrl)?.let {
                            // The task is resumed before the notification is refreshed, so the
                            // posted state follows the command.
                            DownloadManager.resumeTask(it.downloadID, null, true, it.isDownloadWhenUseMobile, true)
                            notifyResumed(it)
                        }
                    }
                    "pause" -> {
                        DownloadManager2.getByUrl(downloadUrl)?.let {
                            DownloadManager.pauseTask(it.downloadID, null, true, false)
                            notifyPaused(it)
                        }
                    }
                    "install" -> {
                        DownloadManager2.getByUrl(downloadUrl)?.let {
                            MATIHookConfig.installWithDialogAPP(context,
                                    ChannelInfoBuilder.getBuilder()
                                            .primarykey(it.actionKey).tag(it.extraInfo)
                                            .build(), it.downloadURL, it.finalFilePath, it.packageName,
                                    "com.tencent.mna.ztsdk.download.notify.DownloadNotify\$downloadReceiver\$2\$1.onReceive")
                            // Once the install call returns, the item's notification is removed.
                            cancelNotification(it)
                        }
                    }
                    "retry" -> {
                        DownloadManager2.getByUrl(downloadUrl)?.let {
                            // Retry also resumes the task, but unlike resume its notification is
                            // cancelled rather than refreshed.
                            DownloadManager.resumeTask(it.downloadID, null, false, true, true)
                            cancelNotification(it)
                        }
                    }

                    "delete" -> {
                        DownloadManager2.getByUrl(downloadUrl)?.let {
                            DownloadManager.deleteTask(it.downloadID, null, false, false)
                            cancelNotification(it)
                        }
                        // The notification with the id from the intent is also passed to
                        // DownloadNotifyManager.e, through a_2.a().e with an argument of 1. This
                        // runs even when no item matched the URL.
                        a_2.a().e({
                            appContext?.let { context ->
                                DownloadNotifyManager.e(context, id)
                            }
                        }, 1)
                    }
                }
            }
        }
    }

    fun register(context: Context) {
        appContext = context.applicationContext
        // The filter's action comes from DownloadNotifyManager.f, so only broadcasts with that
        // action reach the receiver.
        val filter = IntentFilter(DownloadNotifyManager.f(context))
        // From API level 33 the receiver is registered as not exported. On older levels, senders
        // must hold the package-scoped DOWNLOAD_NOTIFY permission.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext?.registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            appContext?.registerReceiver(downloadReceiver, filter, context.packageName + ".permission.DOWNLOAD_NOTIFY", null)
        }
    }
}
