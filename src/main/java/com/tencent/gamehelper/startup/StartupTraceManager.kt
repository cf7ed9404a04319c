/*
 * Records named startup timing spans as a tree and logs it. startTrace stamps start times and
 * attaches the node under its parent, and stopTrace stamps end times on the node it finds by name.
 * printAll walks down from a root that is never logged itself.
 */
package com.tencent.gamehelper.startup

import android.os.SystemClock
import com.tencent.common.log.TLog
import java.util.concurrent.ConcurrentHashMap

object StartupTraceManager {
    private val ROOT = TraceNode("root")
    private val nodes = ConcurrentHashMap<String, TraceNode>().apply {
        put("root", ROOT)
    }

    @JvmStatic
    fun stopTrace(name: String) {
        nodes[name]?.apply {
            // Elapsed time counts wall-clock milliseconds, thread time counts CPU time of the
            // calling thread, so stop a trace on the thread that started it for threadTime to mean
            // anything; an unknown name is ignored.
            endRealTime = SystemClock.elapsedRealtime()
            endThreadTime = SystemClock.currentThreadTimeMillis()
        }
    }

    @JvmStatic
    fun printAll() {
        // Children of root print at indent 0 and their children at 2; e.g. start 1000 and stop
        // 1250 print costTime=250ms.
        printNode(ROOT, 0, isRoot = false) // 不打印边界节点本身
    }

    private fun printNode(node: TraceNode, indent: Int, isRoot: Boolean = true) {
        val costTime = node.endRealTime - node.startRealTime
        val threadTime = node.endThreadTime - node.startThreadTime
        if (isRoot) {
            TLog.i("StartupTraceManager",
                "${" ".repeat(indent)}${node.name}: costTime=${costTime}ms, threadTime=${threadTime}ms")
            node.children.forEach {
                printNode(it, indent + 2)
            }
        } else {
            node.children.forEach { printNode(it, indent) }
        }
    }

    @JvmStatic
    fun startTrace(name: String, parentName: String) {
        val node = TraceNode(name).apply {
            startRealTime = SystemClock.elapsedRealtime()
            startThreadTime = SystemClock.currentThreadTimeMillis()
        }
        nodes[name] = node
        // If the parent is not in the map yet, the node stays unattached, so stopTrace still finds
        // it but printAll never reaches it; reusing a name replaces only the map entry.
        nodes[parentName]?.children?.add(node)
    }
}
