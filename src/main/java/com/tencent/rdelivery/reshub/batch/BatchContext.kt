/*
 * Holds each download of a batch at a shared barrier until every resource has finished or reached
 * its download step, then releases the waiting downloads highest priority first. onPrepareDownload
 * parks the caller on a per-resource Condition, onFinish marks a resource done, and both re-check
 * the barrier, which opens only once. One ReentrantLock guards all state.
 */
package com.tencent.rdelivery.reshub.batch

import com.tencent.rdelivery.reshub.ReshubLogger
import com.tencent.rdelivery.reshub.ResConfig
import com.tencent.rdelivery.reshub.util.ThreadUtil
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

private const val TAG = "BatchContext"

internal class BatchContext(private val batchResIds: Set<String>) {

    private val waitingDownloadThread = HashMap<String, Condition>()
    private val finishedResIds = HashSet<String>()
    /**
     * Ids start at priority 0, so ids without a fetched config sort lowest.
     */
    private val priorities = HashMap<String, Long>()

    private val lock = ReentrantLock()

    private var released = false

    init {
        batchResIds.forEach {
            priorities[it] = 0
        }
    }

    private fun checkReleaseBatchDownload() {
        runWithLock {
            if (released) {
                return@runWithLock
            }
            // 未完成的资源都已进入等待时统一放行
            if ((batchResIds - finishedResIds - waitingDownloadThread.keys).isEmpty()) {
                released = true
                releaseBatchDownload()
            }
        }
    }

    private fun releaseBatchDownload() {
        // Runs on a worker because the caller still holds the lock; the worker can lock only after
        // the caller's await frees it, so the last waiter is already parked before it is
        // signalled.
        ThreadUtil.runOnWorkerThread("ReleaseBatchDownload") {
            runWithLock {
                // 优先级高的先恢复
                val sortedDownloads = waitingDownloadThread.keys.sortedWith(PriorityComparator(priorities)).reversed()
                ReshubLogger.e(TAG, "Release Batch Download by Priority: $sortedDownloads")
                sortedDownloads.forEach {
                    releaseDownloadThread(it)
                }
            }
        }
    }

    private fun releaseDownloadThread(resId: String) {
        runWithLock {
            waitingDownloadThread[resId]?.signalAll()
            waitingDownloadThread.remove(resId)
            ReshubLogger.e(TAG, "Release Download Thread for $resId")
        }
    }

    /**
     * The lock is reentrant, so nested calls such as onFinish into checkReleaseBatchDownload work;
     * exceptions are logged and swallowed.
     */
    private fun runWithLock(action: () -> Unit) {
        lock.lock()
        try {
            action()
        } catch (e: Exception) {
            ReshubLogger.d(TAG, "Safe Lock Action Exception: ${e.message}", e)
        } finally {
            lock.unlock()
        }
    }

    fun onFetchedConfig(resId: String, config: ResConfig) {
        runWithLock {
            priorities[resId] = config.priority
        }
    }

    fun onFinish(resId: String) {
        runWithLock {
            finishedResIds.add(resId)
            checkReleaseBatchDownload()
        }
    }

    fun onPrepareDownload(resId: String) {
        runWithLock {
            if (released || finishedResIds.contains(resId)) {
                return@runWithLock
            }
            ReshubLogger.e(TAG, "Download $resId is Waiting... Priority: ${priorities[resId]}")
            val condition = waitingDownloadThread.getOrPut(resId) { lock.newCondition() }
            checkReleaseBatchDownload()
            // await frees the lock while parked.
            try {
                while (waitingDownloadThread.containsKey(resId)) {
                    condition.await()
                }
            } catch (e: InterruptedException) {
                waitingDownloadThread.remove(resId)
                Thread.currentThread().interrupt()
            }
        }
    }

    private class PriorityComparator(private val priorities: HashMap<String, Long>) : Comparator<String> {
        override fun compare(first: String, second: String): Int {
            val firstPriority = priorities[first] ?: 0L
            val secondPriority = priorities[second] ?: 0L
            return compareValues(firstPriority, secondPriority)
        }
    }
}
