/*
 * Wraps the crossing logger behind static calls and handles its one-time setup. initLogger must
 * run first, with an application context and the log settings. After that, d, e, i and w pass the
 * tag, message and optional throwable unchanged to CrossingManager's logger. The only shared state
 * is the isInit flag.
 */
package com.tencent.tencent_flutter_crossing

import android.content.Context
import com.tencent.crossing.CrossingInitConfig
import com.tencent.crossing.CrossingManager
import com.tencent.crossing.LogConfig

class FlutterCrossingLogger {

    companion object {
        /**
         * This flag becomes true only when CrossingManager.init reports success, so a failed init
         * leaves it false and a later call tries again.
         */
        var isInit: Boolean = false

        fun d(tag: String, msg: String)
        {
            CrossingManager.getLogger().d(tag, msg)
        }

        fun e(tag: String, msg: String)
        {
            CrossingManager.getLogger().e(tag, msg)
        }

        fun i(tag: String, msg: String)
        {
            CrossingManager.getLogger().i(tag, msg)
        }

        fun w(tag: String, msg: String)
        {
            CrossingManager.getLogger().w(tag, msg)
        }

        fun d(tag: String, msg: String, tr: Throwable?)
        {
            CrossingManager.getLogger().d(tag, msg, tr)
        }

        fun e(tag: String, msg: String, tr: Throwable?)
        {
            CrossingManager.getLogger().e(tag, msg, tr)
        }

        fun i(tag: String, msg: String, tr: Throwable?)
        {
            CrossingManager.getLogger().i(tag, msg, tr)
        }

        fun w(tag: String, msg: String, tr: Throwable?)
        {
            CrossingManager.getLogger().w(tag, msg, tr)
        }

        fun initLogger(context: Context, enableLogToConsole: Boolean = true, enableLogToFile: Boolean = true, logDir: String, keepDay: Int = 10)
            : Boolean {
            // After a successful init, later calls return true at once and ignore their arguments,
            // so the first configuration stays in effect.
            if (isInit) {
                return true
            }
            val builder = CrossingInitConfig.Builder()
            val logConfig = LogConfig()
            logConfig.enableLogToConsole = enableLogToConsole
            logConfig.enableLogToFile = enableLogToFile
            logConfig.logDir = logDir
            logConfig.keepDay = keepDay
            val initConfig = builder.logConfig(logConfig).build()
            // The logger is bound to the application-wide context even when an Activity context is
            // passed in.
            isInit = CrossingManager.init(context.applicationContext, initConfig)
            return isInit
        }
    }
}
