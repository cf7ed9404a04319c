/*
 * Picks the logging backend at startup and again whenever remote config loads. When the
 * enableCrossingLog flag from RDeliveryManager is on it installs CrossingLogImp over
 * FlutterCrossingLogger unless already installed, and when off it installs TLog's xlog writer.
 * init must run first: it registers for config callbacks, routes Logger2 output into TLog, and
 * runs the first setup. Every setup ends by applying the configured TLog level. The object also
 * supplies the path that log export and upload use.
 */
package com.tencent.gamehelper.log

import android.content.Context
import android.util.Log
import com.tencent.bible.utils.BibleUtils
import com.tencent.bible.utils.ProcessUtils
import com.tencent.bible.utils.log.Logger2
import com.tencent.common.log.LogLevel
import com.tencent.common.log.TLog
import com.tencent.common.util.DirManager
import com.tencent.crossing.CrossingManager
import com.tencent.gamehelper.bdcfg.AppConfig
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.gamehelper.shiply.ShiplyListener
import com.tencent.tencent_flutter_crossing.FlutterCrossingLogger
import com.tencent.wegame.common.context.ContextHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CrossLogHelper : ShiplyListener {
    private val logLevelMap = mapOf(
        "OFF" to LogLevel.OFF,
        "V" to LogLevel.VERBOSE,
        "D" to LogLevel.DEBUG,
        "I" to LogLevel.INFO,
        "W" to LogLevel.WARN,
        "E" to LogLevel.ERROR,
        "A" to LogLevel.ALL,
    )

    /**
     * Set true only after a crossing setup succeeds; at the first setup it is false, so a true
     * flag selects crossing and a false flag selects TLog.
     */
    private var crossInited = false

    private fun exportCrossLogPath(day: Int): String {
        val days =  getRecentDates(day);
        val crossLogFile = CrossingManager.getLogger().getMergeFile(days.toTypedArray())
        TLog.i("CrossLogHelper", "exportCrossLogPath day:$days, crossLogFile:$crossLogFile")
        return crossLogFile
    }

    /**
     * Returns today and the previous days-1 days, newest first, in year-month-day form; 2 gives
     * today and yesterday, and 0 or less gives an empty list.
     */
    private fun getRecentDates(days: Int): List<String> {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val dates = mutableListOf<String>()
        for (i in 0 until days) {
            val calendarClone = calendar.clone() as Calendar // Clone the calendar to avoid modifying the original
            calendarClone.add(Calendar.DAY_OF_YEAR, -i)
            val formattedDate = dateFormat.format(calendarClone.time)
            dates.add(formattedDate)
        }
        return dates
    }

    private fun getProcessName(context: Context): String {
        // Colons in secondary process names become underscores, and a null name becomes empty.
        return ProcessUtils.getProcessName(context)?.replace(":", "_")?:""
    }

    @JvmStatic
    fun init() {
        // Registered before the first setup so that later local and server config loads re-run
        // initLogInner.
        RDeliveryManager.addListener(this)
        registerLogCallback()
        val context = ContextHolder.getContext()
        LogLifecycle.onLogInit(context)
        initLogInner()
    }

    private fun initLogInner(){
        Log.d("CrossLogHelper", "initLogInner: ${isCrossingLogEnabled()}")
        val context = ContextHolder.getContext()
        if (isCrossingLogEnabled()) {
            Log.d("CrossLogHelper", "initCross: ${isCrossingLogEnabled()}")
            if (!crossInited) try {
                val debuggable = BibleUtils.isDebuggable(AppContextHolder.getContext())
                val dir = DirManager.getLogDir()
                FlutterCrossingLogger.initLogger(
                    context,
                    debuggable,
                    logDir = dir)

                val crossingLogImp = CrossingLogImp()

                // In switchable environments both the xlog level and the crossing level are set to
                // debug; otherwise only the xlog level is set, to info.
                if (EnvironmentManager.isSwitchable()) {
                    crossingLogImp.setLevel(com.tencent.mars.xlog.Log.LEVEL_DEBUG)
                    CrossingManager.getLogger().setLogLevel(com.tencent.crossing.LogLevel.kDebug)
                } else {
                    crossingLogImp.setLevel(com.tencent.mars.xlog.Log.LEVEL_INFO)
                }

                com.tencent.mars.xlog.Log.setLogImp(crossingLogImp)
                crossInited = true
            } catch (e: Throwable) {
                TLog.setXlogImpl(context, AppConfig.DEBUG, DirManager.getLogDir(), getProcessName(context))
                LogLifecycle.onLogFallback()
                crossInited = false
            }
        } else {
            // This branch passes AppConfig.TEST_MODE where the failure branch passes
            // AppConfig.DEBUG.
            TLog.setXlogImpl(context, AppConfig.TEST_MODE, DirManager.getLogDir(), getProcessName(context))
            LogLifecycle.onLogFallback()
            crossInited = false
        }
        LogLifecycle.onLogReady()
        TLog.d("CrossLogHelper", "after initLogInner: ${isCrossingLogEnabled()}")
        // Runs after every setup, so the TLog level matches the current LogLevel config whichever
        // backend was just installed.
        updateLogLevel()
    }

    private fun registerLogCallback() {
        Logger2.setLogDelegate(object : Logger2.LogDelegate {
            override fun i(tag: String, msg: String) {
                TLog.i(tag, sanitizeMessage(tag, msg))
            }

            override fun v(tag: String, msg: String) {
                TLog.v(tag, sanitizeMessage(tag, msg))
            }

            override fun w(tag: String, msg: String) {
                TLog.w(tag, sanitizeMessage(tag, msg))
            }

            override fun e(tag: String, msg: String) {
                TLog.e(tag, sanitizeMessage(tag, msg))
            }

            override fun d(tag: String, msg: String) {
                TLog.d(tag, sanitizeMessage(tag, msg))
            }
        })
    }

    /**
     * Outside switchable environments, every OkHttpAgent message is replaced by one of three fixed
     * summaries chosen by substring, so request and response contents are not logged; other tags
     * pass through unchanged.
     */
    private fun sanitizeMessage(tag: String, msg: String): String {
        if (!EnvironmentManager.isSwitchable() && tag == "OkHttpAgent") {
            if (msg.contains("Sending request")) {
                return "Sending request (details omitted)"
            }
            if (msg.contains("Received response")) {
                return "Received response (details omitted)"
            }
            return "HTTP transport log (details omitted)"
        }
        return msg
    }

    private fun updateLogLevel() {
        // Example: config "W" maps to WARN. An unknown value such as "X" maps to nothing, so the
        // level falls back to ALL on debuggable builds and INFO otherwise.
        val defaultLogLevel =  if (EnvironmentManager.isSwitchable()) "A" else "I"
        val rDeliveryLogLevel = RDeliveryManager.getString("LogLevel", defaultLogLevel)
        val logLevel = logLevelMap[rDeliveryLogLevel]
        TLog.i("CrossLogHelper", "updateLogLevel: $rDeliveryLogLevel, logLevel: $logLevel")
        logLevel?.also { TLog.setLevel(it) }?: TLog.setLevel(
            if (BibleUtils.isDebuggable(ContextHolder.getContext())) LogLevel.ALL else LogLevel.INFO
        )
    }

    /**
     * Both config callbacks re-run the backend check, whatever the success flag.
     */
    override fun onReady() {
        TLog.d("CrossLogHelper", "onLocalDataLoadFinish")
        initLogInner()
    }

    override fun onResult(isSuccess: Boolean) {
        TLog.d("CrossLogHelper", "onServerDataLoadFinish")
        initLogInner()
    }

    /**
     * 导出log使用
     */
    fun getExportLogPath(): String {
        // With crossing installed, this is a merged file of today's and yesterday's logs; otherwise
        // it is the whole TLog log directory.
        return if (crossInited) {
            exportCrossLogPath(2)
        } else {
            DirManager.getLogDir()
        }
    }

    fun isCrossingLogEnabled(): Boolean {
        // Defaults to AppConfig.DEBUG when the config holds no value.
        return RDeliveryManager.getBoolByKey("enableCrossingLog", AppConfig.DEBUG)
    }


}
