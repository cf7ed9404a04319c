/*
 * Pairs a resource id with its platform download task, visible across threads.
 */
package com.tencent.rdelivery.reshub.download

import com.tencent.raft.standard.net.IRDownload

class DownloadTask(private val resId: String) {

    @Volatile
    var downloadTask: IRDownload.IRDownloadTask? = null
}
