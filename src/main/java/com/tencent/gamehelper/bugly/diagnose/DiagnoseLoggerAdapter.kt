/*
 * Adapts the diagnose SDK's logger contract to the app's TLog. It lists the non-empty files in the
 * log directory for upload, writes SDK messages at info level, maps the SDK's numeric level onto
 * TLog, and flushes both TLog and the Crossing logger.
 */
package com.tencent.gamehelper.bugly.diagnose

import com.tencent.common.log.LogLevel
import com.tencent.common.log.TLog
import com.tencent.common.util.DirManager
import com.tencent.crossing.CrossingManager
import com.tencent.tddiag.protocol.LoggerAdapter

import java.io.File

object DiagnoseLoggerAdapter : LoggerAdapter{

    /**
     * Both overloads ignore the time range and includeAll, and return every non-empty file.
     */
    override fun getLogFiles(start: Long, end: Long): List<File>? = findLogFiles()

    override fun getLogFiles(start: Long, end: Long, includeAll: Boolean): List<File>? = findLogFiles()
    private fun findLogFiles():List<File>? {

        // A null directory path, a missing path or a non-directory path yields null rather than an
        // empty list.
        val logDirO:String = DirManager.getLogDir()?:return null
        val logDir = File(logDirO)
        if(!logDir.exists() || !logDir.isDirectory)
            return null
        // Only direct children are listed, and zero-length files are skipped. If listFiles returns
        // null, that null is passed through.
        return logDir.listFiles {it-> isNonEmptyFile(it)}?.toList()

    }
    private fun isNonEmptyFile(file: File) = file.isFile && file.length() > 0

    override fun printDiagnoseLog(tag: String, msg: String, throwable: Throwable?) {
        if(throwable != null) TLog.i(tag, msg, throwable)
        else TLog.i(tag, msg)
    }

    override fun setColorLevel(sdkLevel: Int) {
        try {
            // For example, sdkLevel 6 maps to ERROR, while 0 or 8 fall to the default INFO.
            val level = toLogLevel(sdkLevel)
            TLog.setLevel(level)
            TLog.i("GHDiagnoseLoggerAdapter", "setColorLevel sdkLevel=$sdkLevel → TLog=$level")
        } catch (e: Throwable) {
            TLog.printStackTrace(e)
        }
    }
    // Maps the SDK's numeric log level onto TLog's levels.
    private fun toLogLevel(sdkLevel: Int): LogLevel {
        return when (sdkLevel) {
            1 -> LogLevel.VERBOSE
            2 -> LogLevel.DEBUG
            3 -> LogLevel.INFO
            4 -> LogLevel.WARN
            5, 6 -> LogLevel.ERROR
            7 -> LogLevel.OFF
            else -> LogLevel.INFO
        }
    }
    override fun flushLog() {
        // Each flush has its own try, so a failure in TLog does not skip the Crossing flush.
        try { TLog.appenderFlush(false) } catch (e: Throwable) { TLog.printStackTrace(e) }
        try { CrossingManager.getLogger().flushFileLog() } catch (e: Throwable) { TLog.printStackTrace(e) }
    }

    /**
     * No public key is supplied to the SDK.
     */
    override fun getPubKey(): String? = null
}
