/*
 * Implements xlog's Log.LogImp so that log calls made through xlog go to FlutterCrossingLogger.
 * Each method writes only when the stored level is at or below its own level, so raising the level
 * drops the lower methods. Verbose output is written as debug, and fatal output as error. Close
 * and flush both notify LogLifecycle and flush the crossing file log.
 */
package com.tencent.gamehelper.log

import com.tencent.crossing.CrossingManager
import com.tencent.mars.xlog.Log
import com.tencent.tencent_flutter_crossing.FlutterCrossingLogger

class CrossingLogImp : Log.LogImp {
    /**
     * Stays LEVEL_NONE until setLevel is called; CrossLogHelper sets debug or info right after
     * construction.
     */
    private var level = Log.LEVEL_NONE // 默认等级

    override fun logV(
        tag: String,
        filename: String?,
        funcName: String?,
        line: Int,
        pid: Int,
        tid: Long,
        maintid: Long,
        log: String?
    ) {
        if (level <= Log.LEVEL_VERBOSE) {
            // A null message is written as an empty string; filename, function, line, pid and
            // thread ids are not forwarded.
            FlutterCrossingLogger.d(tag, log ?: "")
        }
    }

    override fun logD(
        tag: String,
        filename: String?,
        funcName: String?,
        line: Int,
        pid: Int,
        tid: Long,
        maintid: Long,
        log: String?
    ) {
        if (level <= Log.LEVEL_DEBUG) {
            FlutterCrossingLogger.d(tag, log ?: "")
        }
    }

    override fun logI(
        tag: String,
        filename: String?,
        funcName: String?,
        line: Int,
        pid: Int,
        tid: Long,
        maintid: Long,
        log: String?
    ) {
        if (level <= Log.LEVEL_INFO) {
            FlutterCrossingLogger.i(tag, log ?: "")
        }
    }

    override fun logW(
        tag: String,
        filename: String?,
        funcName: String?,
        line: Int,
        pid: Int,
        tid: Long,
        maintid: Long,
        log: String?
    ) {
        if (level <= Log.LEVEL_WARNING) {
            FlutterCrossingLogger.w(tag, log ?: "")
        }
    }

    override fun logE(
        tag: String,
        filename: String?,
        funcName: String?,
        line: Int,
        pid: Int,
        tid: Long,
        maintid: Long,
        log: String?
    ) {
        if (level <= Log.LEVEL_ERROR) {
            FlutterCrossingLogger.e(tag, log ?: "")
        }
    }

    override fun logF(
        tag: String,
        filename: String?,
        funcName: String?,
        line: Int,
        pid: Int,
        tid: Long,
        maintid: Long,
        log: String?
    ) {
        if (level <= Log.LEVEL_FATAL) {
            FlutterCrossingLogger.e(tag, log ?: "")
        }
    }

    override fun getLogLevel(): Int {
        return level
    }

    override fun setLevel(level: Int) {
        this.level = level
    }

    override fun appenderClose() {
        LogLifecycle.onLogClose()
        CrossingManager.getLogger().flushFileLog()
    }

    /**
     * Does the same work as appenderClose whatever the sync value.
     */
    override fun appenderFlush(sync: Boolean) {
        LogLifecycle.onLogClose()
        CrossingManager.getLogger().flushFileLog()
    }
}
