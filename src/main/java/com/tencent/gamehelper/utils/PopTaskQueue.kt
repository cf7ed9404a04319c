/*
 * Routes pop tasks by scene. A task goes straight to the scene's manager in PopTaskManager's managers
 * when one exists. Otherwise it waits in a per-scene list until drainTasks removes and
 * returns that list. All access is guarded by the pendingTasks lock.
 */
package com.tencent.gamehelper.utils

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.utils.PopTaskManager.PopTask

class PopTaskQueue {
    private val pendingTasks = linkedMapOf<String, MutableList<PopTask>>()

    fun addTask(scene: String, task: PopTask) {
        synchronized(pendingTasks) {
            dispatchTask(scene, task)
        }
    }

    fun drainTasks(scene: String): List<PopTask> {
        return synchronized(pendingTasks) {
            removeTasks(scene)
        }
    }

    fun clear() {
        synchronized(pendingTasks) {
            pendingTasks.clear()
        }
    }

    private fun dispatchTask(scene: String, task: PopTask) {
        val taskManager = PopTaskManager.getManagers()[scene]
        if (taskManager != null) {
            ThreadPool.runOnUiThread { taskManager.addTask(task) }
            return
        }

        pendingTasks.getOrPut(scene) { mutableListOf() }.add(task)
    }

    private fun removeTasks(scene: String): List<PopTask> {
        // A scene with no waiting tasks yields an empty list, and a drained scene starts over
        // empty.
        return pendingTasks.remove(scene).orEmpty()
    }
}
