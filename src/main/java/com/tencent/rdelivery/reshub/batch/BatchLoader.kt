/*
 * Loads a set of resources as one batch and gives each load its own listener, which reports
 * progress and outcome back into shared per-batch maps. loadBatch and loadBatchLatest first reset
 * the pending set and the progress map. They then start one load per batch id and pass every load
 * a shared BatchContext when it is enabled, or null otherwise. All state changes go through
 * @Synchronized methods on this loader.
 */
package com.tencent.rdelivery.reshub.batch

import com.tencent.rdelivery.reshub.ReshubLogger
import com.tencent.rdelivery.reshub.api.ContactCategoryHandler
import com.tencent.rdelivery.reshub.api.FriendContactPresenter
import com.tencent.rdelivery.reshub.api.GameListItem
import com.tencent.rdelivery.reshub.api.ResourceIdsType09
import com.tencent.rdelivery.reshub.api.toBatchResIds
import com.tencent.rdelivery.reshub.core.ParcelUtils
import com.tencent.rdelivery.reshub.core.ResLoader

private const val TAG = "ResHubBatchLoader"

internal class BatchLoader(
    private val resIds: Set<String>,
    tag: ContactCategoryHandler?,
    private val loader: ResLoader,
    private val resAndTaskIds: Map<String, Long> = emptyMap()
) {

    /**
     * Cleared by the first failed item and never set back.
     */
    private var allSucceeded = true
    private val pendingResIds = HashSet<String>()
    private val results = HashMap<String, ResourceIdsType09>()
    private val errors = HashMap<String, GameListItem>()
    private val progressMap = HashMap<String, Float>()

    private fun createBatchContext(batchResIds: Set<String>): BatchContext? {
        if (!ParcelUtils.isBatchContextEnabled()) {
            return null
        }
        return BatchContext(batchResIds)
    }

    @Synchronized
    private fun checkAllFinished() {
        if (pendingResIds.isEmpty()) {
        }
    }

    @Synchronized
    private fun onItemFinished(
        resId: String,
        success: Boolean,
        result: ResourceIdsType09?,
        error: GameListItem
    ) {
        // An item counts as successful only with a non-null result, so success=true with a null
        // result is still recorded as an error.
        val itemSucceeded = success && result != null
        allSucceeded = allSucceeded && itemSucceeded
        if (!itemSucceeded) {
            errors[resId] = error
        }
        // A non-null result is kept even when the item failed.
        if (result != null) {
            results[resId] = result
        }
        // A repeated finish for one id leaves the pending set unchanged, because removing an
        // absent id does nothing.
        pendingResIds.remove(resId)
        ReshubLogger.e(
            TAG,
            "Batch Item($resId) Finished. Success: $success ErrorCode: ${error.code()}, ${error.message()}"
        )
        checkAllFinished()
    }

    @Synchronized
    private fun onItemProgress(resId: String, progress: Float) {
        progressMap[resId] = progress
        if (progressMap.size != 0) {
            progressMap.values.sum()
            pendingResIds.size
        }
    }

    @Synchronized
    private fun resolveBatchResIds(): Set<String> {
        val batchResIds = resIds.toBatchResIds()
        // Clearing first means a repeated load starts with a fresh pending set and every progress
        // value at 0.
        pendingResIds.clear()
        pendingResIds.addAll(batchResIds)
        progressMap.clear()
        batchResIds.forEach { progressMap[it] = 0f }
        return batchResIds
    }

    fun loadBatch(force: Boolean) {
        val batchResIds = resolveBatchResIds()
        ReshubLogger.e(TAG, "Start Batch Load($batchResIds)...")
        // One context is shared by every load in the batch, so all of them meet at the same
        // barrier.
        val batchContext = createBatchContext(batchResIds)
        batchResIds.forEach {
            loader.load(it, BatchItemListener(it), batchContext, force)
        }
    }

    fun loadBatchLatest(force: Boolean) {
        val batchResIds = resolveBatchResIds()
        ReshubLogger.e(TAG, "Start Batch Load Latest($batchResIds)...")
        val batchContext = createBatchContext(batchResIds)
        batchResIds.forEach {
            loader.loadLatest(it, BatchItemListener(it), batchContext, ignoreSameSign = force)
        }
    }

    /**
     * Binds the resource id, so callbacks from each load are routed into the shared maps.
     */
    private inner class BatchItemListener(private val resId: String) : FriendContactPresenter {

        override fun onProgress(progress: Float) {
            onItemProgress(resId, progress)
        }

        override fun onFinish(success: Boolean, result: ResourceIdsType09?, error: GameListItem) {
            onItemFinished(resId, success, result, error)
        }
    }
}
