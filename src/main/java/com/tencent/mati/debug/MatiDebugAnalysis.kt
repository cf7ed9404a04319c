/*
 * Exposes a setup entry point, a report sender and a chainable configuration builder. As shown,
 * install and sendBotReport do nothing with their arguments, and each builder setter returns the
 * same builder, so the setters can be chained in any order before install.
 */
package com.tencent.mati.debug

import android.app.Application

/**
 * @description：提供对外使用
 */

object MatiDebugAnalysis {
    @JvmStatic
    fun install(context: Application, configBuilder: ConfigBuilder) {
    }

    @JvmStatic
    fun sendBotReport(botWebHookUrl: String, reportInfo: String) {
    }

    enum class SlowMethodLogMode {
        STACKTRACE,
        RANKING
    }

    class ConfigBuilder {
        /**
         * Returns the receiver unchanged, so calls such as
         * setDebugEnabled(true).setMemoryEnabled(false) can be strung together.
         */
        fun setBotWebHookUrl(botWebHookUrl: String): ConfigBuilder {
            return this
        }

        fun setReportCallback(reportCallback: ReportCallback): ConfigBuilder {
            return this
        }

        fun setDebugEnabled(debugEnabled: Boolean): ConfigBuilder {
            return this
        }

        fun setSlowMethodEnabled(slowMethodEnabled: Boolean): ConfigBuilder {
            return this
        }

        fun setMemoryEnabled(memoryEnabled: Boolean): ConfigBuilder {
            return this
        }

        fun setNetworkEnabled(networkEnabled: Boolean): ConfigBuilder {
            return this
        }

        fun setListener(listener: ReportListener): ConfigBuilder {
            return this
        }
    }

    interface ReportCallback {
    }

    interface ReportListener {
    }
}
