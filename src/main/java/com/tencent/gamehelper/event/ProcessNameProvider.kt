/*
 * Works out the current process's name once and caches it for all later calls. It reads
 * /proc/<pid>/cmdline, where arguments are separated and padded by NUL bytes, and trims the
 * characters around the name. If the file cannot be opened or read, it falls back to the process
 * name declared in applicationInfo, or "unknown".
 */
package com.tencent.gamehelper.event

import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

internal object ProcessNameProvider {
    @Volatile
    private var processName: String? = null

    /**
     * Double-checked lazy cache: the volatile field lets the fast path skip the lock, and the
     * second check under the lock keeps concurrent first calls from reading /proc twice.
     */
    @JvmStatic
    fun getProcessName(context: Context): String {
        processName?.let { return it }
        synchronized(ProcessNameProvider::class.java) {
            processName?.let { return it }
            processName = readProcessName(context).also { processName = it }
            return processName!!
        }
    }

    private fun readProcessName(context: Context): String {
        val defaultName = "unknown"
        val pid = Process.myPid()
        var reader: BufferedReader? = null

        // Every path returns a non-null name; any exception is logged and leads to the same
        // fallback as an unreadable file.
        return try {
            val cmdlineFile = File("/proc/$pid/cmdline")

            // 检查文件是否存在且可读
            if (!cmdlineFile.exists() || !cmdlineFile.canRead()) {
                Log.w("ProcessUtils", "Cannot access /proc/$pid/cmdline, using fallback")
                return context.applicationInfo?.processName ?: defaultName
            }

            reader = BufferedReader(FileReader(cmdlineFile))
            val raw = reader.readLine()
            // An empty first line yields "unknown" directly rather than the applicationInfo
            // fallback.
            if (TextUtils.isEmpty(raw)) {
                defaultName
            } else {
                // 去掉首尾不大于空格的字符
                raw.trim { it <= ' ' }
            }
        } catch (e: FileNotFoundException) {
            Log.w("ProcessUtils", "FileNotFoundException when reading /proc/$pid/cmdline", e)
            context.applicationInfo?.processName ?: defaultName
        } catch (e: SecurityException) {
            Log.w("ProcessUtils", "SecurityException when reading /proc/$pid/cmdline", e)
            context.applicationInfo?.processName ?: defaultName
        } catch (e: IOException) {
            Log.w("ProcessUtils", "IOException when reading /proc/$pid/cmdline", e)
            context.applicationInfo?.processName ?: defaultName
        } catch (e: Throwable) {
            // 捕获所有其他异常
            Log.e("ProcessUtils", "Unexpected error when reading /proc/$pid/cmdline", e)
            context.applicationInfo?.processName ?: defaultName
        } finally {
            // Reached on every path, including the early return, where reader is still null.
            IoUtil.closeQuietly(reader)
        }
    }
}
