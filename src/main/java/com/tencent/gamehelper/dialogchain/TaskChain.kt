/*
 * Runs TaskHandler tasks one at a time in the order the Builder added them; each task receives the
 * chain and calls runNext when it is done to start the next one.
 */
package com.tencent.gamehelper.dialogchain

import java.util.LinkedList

/**
 * @Description 弹窗链式调用工具，通过建造者创建构建链，任务（弹窗）按添加顺序链式调用
 * TaskHandler中需要实现方法 processTask方法中执行任务
 */
open class TaskChain private constructor(private var tasks: LinkedList<TaskHandler>?) {

    private var currentIndex = 0

    open class Builder {
        private val tasks by lazy(LazyThreadSafetyMode.NONE) {
            LinkedList<TaskHandler>()
        }

        fun addTask(task: TaskHandler): Builder {
            // A task already present, compared by equals, is skipped.
            if (!tasks.contains(task)) {
                tasks.add(task)
            }
            return this
        }

        fun build() = TaskChain(tasks)
    }

    private fun clearTasks() {
        tasks?.clear()
        tasks = null
    }

    fun start() = runNext()

    fun runNext() {
        //添加过任务后调用runNext
        tasks?.let { tasks ->
            if (currentIndex in 0 until tasks.size) {
                // The index advances before processTask runs, so a task that calls runNext from
                // inside it starts the next task rather than itself.
                tasks[currentIndex++].processTask(this)
            } else if (currentIndex == tasks.size) {
                // With two tasks, the third call clears and drops the list; any later call does
                // nothing.
                clearTasks()
            }
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder {
            return Builder()
        }
    }
}
