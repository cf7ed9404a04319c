/*
 * Sends SDK log calls to ReshubLogger at the matching level, dropping known noisy messages first.
 * Both entry points run the same filter, so a message is dropped whether or not it carries a
 * throwable.
 */
package com.tencent.rdelivery.reshub.fetch

import com.tencent.rdelivery.dependency.AbsLog
import com.tencent.rdelivery.reshub.ReshubLogger

/**
 * 过滤掉特定的一些日志
 */
internal class FilteredLog : AbsLog() {

    /**
     * 是否需要忽略该日志
     */
    private fun shouldIgnoreLog(tag: String?, msg: String?): Boolean {
        // A message is dropped only when the tag contains BuglyHelper and the message names
        // NoSuchMethodException or init error; a null tag or message is always logged.
        if (tag != null && msg != null) {
            if (tag.contains("BuglyHelper")) {
                // NoSuchMethodException、init error 不报错
                if (msg.contains("NoSuchMethodException")) {
                    return true
                }
                if (msg.contains("init error")) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Levels other than the five listed are dropped without logging.
     */
    override fun b(tag: String?, logLevel: AbsLog.Level, msg: String?) {
        if (!shouldIgnoreLog(tag, msg)) {
            when (logLevel) {
                Level.VERBOSE -> {
                    ReshubLogger.verbose(tag, msg)
                }

                Level.DEBUG -> {
                    ReshubLogger.debug(tag, msg)
                }

                Level.INFO -> {
                    ReshubLogger.info(tag, msg)
                }

                Level.WARN -> {
                    ReshubLogger.warn(tag, msg)
                }

                Level.ERROR -> {
                    ReshubLogger.error(tag, msg)
                }

                else -> {}
            }
        }
    }

    /**
     * VERBOSE logs the message without the throwable, while the other levels pass it on.
     */
    override fun c(tag: String?, logLevel: AbsLog.Level, msg: String?, e: Throwable?) {
        if (!shouldIgnoreLog(tag, msg)) {
            when (logLevel) {
                Level.VERBOSE -> {
                    ReshubLogger.verbose(tag, msg)
                }

                Level.DEBUG -> {
                    ReshubLogger.debug(tag, msg, e)
                }

                Level.INFO -> {
                    ReshubLogger.info(tag, msg, e)
                }

                Level.WARN -> {
                    ReshubLogger.warn(tag, msg, e)
                }

                Level.ERROR -> {
                    ReshubLogger.error(tag, msg, e)
                }

                else -> {}
            }
        }
    }
}
