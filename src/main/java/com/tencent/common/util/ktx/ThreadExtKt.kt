/*
 * Chains three callbacks across threads: onStart runs at once on the caller's thread, doBackground
 * runs on the looper returned by LooperHolder.getChatMsgLooper, and onResult receives its value
 * through MainThreadHandler. Whatever onResult returns is discarded.
 */
@file:JvmName("ThreadExtKt")

package com.tencent.common.util.ktx

import android.os.Handler
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.global.LooperHolder

/**
 * Created once for the file; every runAsync call queues on this same looper, so background work
 * runs one task at a time in posting order.
 */
private val mainHandler = Handler(LooperHolder.getChatMsgLooper())

// Runs doBackground on the handler's looper and delivers its result on the main thread.
fun <B,R> runAsync(onStart: (() -> Unit)?, doBackground: (() -> B), onResult: ((result: B?) -> R)?) {
    onStart?.invoke()

    mainHandler.post {
        runBackground(doBackground, onResult)
    }
}

fun <B, R> runAsyncSimple(doBackground: (() -> B), onResult: ((result: B?) -> R)?) {
    return runAsync(null, doBackground, onResult)
}

private fun <B,R> runBackground(doBackground: (() -> B), onResult: ((result: B?) -> R)?) {
    // If doBackground throws, the exception escapes on that looper's thread and nothing is posted
    // to onResult.
    val r = doBackground()
    MainThreadHandler.instance.post { postResult(onResult, r) }
}

private fun <B,R> postResult(onResult: ((result: B?) -> R)?, result: B?) {
    onResult?.invoke(result)
}
