// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.core.ResLoader): loads resources. Resources come from
// the remote config service, which is not reachable, so a load of an id without a local copy fails.
package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.api.FriendContactPresenter
import com.tencent.rdelivery.reshub.api.GameListItem
import com.tencent.rdelivery.reshub.api.ResourceIdsType09
import com.tencent.rdelivery.reshub.batch.BatchContext
import com.tencent.rdelivery.reshub.util.ThreadUtil
import java.io.File

internal class ResLoader(private val rootDir: File) {

    private fun localCopy(resId: String): ResourceIdsType09? {
        val dir = File(rootDir, resId)
        val versions = dir.listFiles()?.mapNotNull { it.name.toLongOrNull()?.let { v -> v to it } } ?: emptyList()
        val latest = versions.maxByOrNull { it.first } ?: return null
        return ResourceIdsType09(resId, latest.first, latest.second.absolutePath)
    }

    private fun finish(resId: String, listener: FriendContactPresenter, batchContext: BatchContext?) {
        ThreadUtil.runOnWorkerThread("ResLoad") {
            val local = localCopy(resId)
            batchContext?.onFinish(resId)
            if (local != null) {
                listener.onProgress(1f)
                listener.onFinish(true, local, GameListItem(0, ""))
            } else {
                listener.onFinish(false, null, GameListItem(1001, "no resource service for $resId"))
            }
        }
    }

    fun load(resId: String, listener: FriendContactPresenter, batchContext: BatchContext?, force: Boolean) {
        finish(resId, listener, batchContext)
    }

    fun loadLatest(resId: String, listener: FriendContactPresenter, batchContext: BatchContext?, ignoreSameSign: Boolean = false) {
        finish(resId, listener, batchContext)
    }
}
