/*
 * One timing span with millisecond stamps, zero until set, and a copy-on-write list of child
 * spans.
 */
package com.tencent.gamehelper.startup

import java.util.concurrent.CopyOnWriteArrayList

data class TraceNode(
    val name: String,
    var startRealTime: Long = 0,
    var endRealTime: Long = 0,
    var startThreadTime: Long = 0,
    var endThreadTime: Long = 0,
    val children: MutableList<TraceNode> = CopyOnWriteArrayList()
)
