/*
 * Runs pop-up tasks one at a time per scene on the main thread, pausing the chain for tasks that
 * ask to be waited for. Each manager registers itself in the shared managers map under its scene,
 * and on creation takes over the tasks already held in the shared PopTaskQueue for that scene.
 * addTask queues a task, wires its finish callback and starts runNextTask if no chain is running.
 * A task whose shouldWait is false runs at once and the next step follows 100 ms later. A waiting
 * task becomes currentTask until its notifyFinished schedules the next step.
 */
package com.tencent.gamehelper.utils

import android.os.Handler
import android.os.Looper
import com.tencent.common.log.TLog
import com.tencent.common.util.thread.MainThreadHandler
import java.util.HashMap
import java.util.LinkedList

class PopTaskManager(private val scene: String) {

    companion object {
        private val taskStore = PopTaskQueue()
        private val managers = HashMap<String, PopTaskManager>()

        fun clearAll() {
            getTaskStore().clear()
            for (manager in getManagers()) {
                manager.value.cancelAll()
            }
        }

        fun getTaskStore(): PopTaskQueue {
            return taskStore
        }

        fun getManagers(): HashMap<String, PopTaskManager> {
            return managers
        }
    }

    private var handler: Handler = Handler(Looper.getMainLooper())
    private val taskQueue: LinkedList<PopTask> = LinkedList<PopTask>()
    private var isRunningTask: Boolean = false
    private var currentTask: PopTask? = null

    /**
     * 是否已暂停执行任务
     */
    private var isPaused: Boolean = false

    init {
        // HashMap put overwrites any earlier manager registered for the same scene.
        PopTaskManager.managers[scene] = this

        // 从任务仓库转移该场景的所有任务
        taskStore.drainTasks(scene).forEach { task -> addTask(task) }
    }

    /**
     * 隔0.1秒再执行下一个任务
     */
    private fun scheduleRunNext() {
        handler.postDelayed({ runNextTask() }, 100)
    }

    /**
     * 执行下一个任务
     */
    private fun runNextTask() {
        // currentTask is set only for a waiting task, because non-waiting ones leave it null. Such
        // a task is not run when it is picked; its run() is called here, at the start of the step
        // that its notifyFinished scheduled, and it is then cleared so it does not run again.
        currentTask?.run()
        currentTask = null

        if (isPaused) {
            TLog.d("StartTaskManager", "paused, not run next task")
            isRunningTask = false
            return
        }

        // poll returns null on an empty queue. Clearing isRunningTask then lets the next addTask
        // start the chain again.
        var nextTask: PopTask? = taskQueue.poll()
        if (nextTask == null) {
            TLog.d("StartTaskManager", "all task run complete")
            isRunningTask = false
            return
        } else {
            isRunningTask = true
        }

        TLog.d("StartTaskManager", "---------" + nextTask.getName2() + " begin to run-----------")

        // When shouldWait is true, nothing more is scheduled here, and the chain stays idle until
        // that task calls notifyFinished.
        if (nextTask.shouldWait()) {
            TLog.d("StartTaskManager", "waiting task " + nextTask.getName2() + " finish ...")
        } else {
            // 不需要等待的任务直接执行，稍后执行下一个任务
            nextTask.run()
            TLog.d("StartTaskManager", nextTask.getName2() + " no pop,  run next, task queue size:" + taskQueue.size)
            // The next step is posted with a 100 ms delay rather than run inline, so the chain
            // never recurses and each step is a separate main-thread message.
            scheduleRunNext()
            nextTask = null // 该任务执行结束，走下一个任务
        }

        // 需要等待的任务，在任务结束时会通过回调来调度下一个任务
        currentTask = nextTask
    }

    protected fun finalize() {
        PopTaskManager.managers.remove(scene)
    }

    fun addTask(task: PopTask) {
        task.setCallback {
            TLog.d("StartTaskManager", it.getName2().toString() + " has finish, run next. task queue size:" + taskQueue.size)
            // Only the finish of currentTask moves the chain forward. A finish reported by any
            // other task is logged and otherwise ignored.
            if (currentTask == it) {
                // 当前执行任务完成，再执行下一个任务
                scheduleRunNext()
            }
        }

        task.setManager(this)
        taskQueue.add(task)
        TLog.d("StartTaskManager", "postTask name:" + task.getName2())
        // 检查是否可以执行下个任务
        handler.post {
            TLog.d("StartTaskManager", "checkRunNext isRunningTask:$isRunningTask")
            if (!isRunningTask) {
                runNextTask()
            }
        }
    }

    fun cancelAll() {
        // Every queued task's run() is called once before the queue is emptied. currentTask is not
        // touched.
        for (task in taskQueue) {
            task.run()
        }
        taskQueue.clear()
    }

    fun isPaused(): Boolean {
        return this.isPaused
    }

    /**
     * Pausing only sets the flag, and it takes effect at the next runNextTask, after that call has
     * run currentTask. The queue is left intact.
     */
    fun pause() {
        if (this.isPaused) {
            return
        }

        TLog.i("StartTaskManager", "$scene paused, tasks=${this.taskQueue.size}, isRunningTask=$isRunningTask")
        this.isPaused = true
    }

    fun resume() {
        if (!this.isPaused) {
            return
        }

        TLog.i("StartTaskManager", "$scene resume, tasks=${this.taskQueue.size}, isRunningTask=$isRunningTask")
        this.isPaused = false
        if (!isRunningTask) {
            runNextTask()
        }
    }

    /**
     * Subclasses put their work in run, and use shouldWait to say whether the chain must stop
     * until notifyFinished.
     */
    abstract class PopTask @JvmOverloads constructor(private var name: String? = null) {
        private var manager: PopTaskManager? = null

        private var callback: ((PopTask) -> Unit)? = null

        open fun run() {
        }

        /**
         * 返回true时，需等任务调用notifyFinished后才执行下一个任务
         */
        abstract fun shouldWait(): Boolean


        fun setCallback(callback: ((PopTask) -> Unit)?) {
            this.callback = callback
        }

        fun getName2(): String? {
            return this.name
        }

        fun getManager(): PopTaskManager? {
            return this.manager
        }

        fun setManager(manager: PopTaskManager?) {
            this.manager = manager
        }

        fun notifyFinished() {
            // notifyFinished can be called from any thread because the callback is posted to the
            // main thread, where the manager's state is read and written. If the task was never
            // added to a manager, the callback is null and nothing happens.
            MainThreadHandler.getSharedInstance().post(Runnable {
                    callback?.invoke(this)
                })
        }
    }
}
