/*
 * Keeps a shared list of active download tasks; registering appends, and unregistering removes
 * every entry that is that exact instance, both under the object's lock.
 */
package com.tencent.rdelivery.reshub.download

object DownloadingTaskManager {

    private val tasks = arrayListOf<DownloadTask>()

    @Synchronized
    private fun addTask(task: DownloadTask) {
        tasks.add(task)
    }

    @Synchronized
    private fun removeTask(task: DownloadTask) {
        // Identity comparison removes only this instance, never a different task that merely
        // compares equal.
        tasks.removeAll { it === task }
    }

    fun registerTask(task: DownloadTask) {
        addTask(task)
    }

    fun unregisterTask(task: DownloadTask) {
        removeTask(task)
    }
}
