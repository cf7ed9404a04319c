/*
 * Wraps a download callback so that the given task is dropped from DownloadingTaskManager as soon
 * as the download completes. Progress is passed through unchanged.
 */
package com.tencent.rdelivery.reshub.download

import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.net.IRNetwork

/**
 * 用来绑定 `task` 生命周期的 `callback`。
 */
class TaskBoundCallback(
    private val callback: IRDownload.IDownloadCallback,
    private val task: DownloadTask
) : IRDownload.IDownloadCallback {

    override fun onComplete(info: IRNetwork.ResultInfo) {
        // 下载结束后移除为当前 `res` 注册的下载任务
        DownloadingTaskManager.unregisterTask(task)
        // Unregistering comes before forwarding, so the wrapped callback already sees the task
        // removed.
        callback.onComplete(info)
    }

    override fun onProgress(current: Long, total: Long) {
        callback.onProgress(current, total)
    }
}
