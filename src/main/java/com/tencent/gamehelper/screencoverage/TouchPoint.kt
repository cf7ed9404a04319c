package com.tencent.gamehelper.screencoverage

import android.os.SystemClock

/**
 * 用于存储点击事件的坐标、客户端时间戳和是否为按下事件
 */
class TouchPoint(
    val x: Float = 0f,
    val y: Float = 0f,
    val timestamp: Long = SystemClock.uptimeMillis(),
    val down: Boolean = false
)
