/*
 * Holds the process-wide choice of whether IM runs in HTTP mode. resolveMode reads a remote
 * boolean flag once and freezes it until unlockMode clears it. Until it is resolved, isHttpMode
 * reports false, while currentHttpMode reads the flag live without freezing it. Resolver and
 * logging failures are swallowed, so a broken config or logger can only produce false and never
 * throws.
 */
package com.tencent.im.http

import com.tencent.common.log.TLog
import com.tencent.gamehelper.shiply.RDeliveryManager

/**
 * IM模式配置
 * 
 * 注意：HTTP模式只在registIM成功后解析一次并锁定，之后不再变化
 */
object IMConfig {

    @Volatile
    private var modeResolver: () -> Boolean = { RDeliveryManager.getBoolByKey("isUseHttpModeForIM", false) }

    /**
     * Any exception from the resolver is logged and becomes false, so a failing config source
     * falls back to the non-HTTP mode.
     */
    private fun invokeModeResolver(): Boolean {
        return runCatching {
            modeResolver()
        }.onFailure {
            logError("Resolve mode failed", it)
        }.getOrDefault(false)
    }

    private fun logInfo(message: String) {
        runCatching {
            TLog.i("IMConfig", message)
        }
    }

    private fun logError(message: String, throwable: Throwable) {
        runCatching {
            TLog.e("IMConfig", message, throwable)
        }
    }
    
    @Volatile
    private var httpMode: Boolean = false
    
    @Volatile
    private var modeLocked: Boolean = false
    
    /**
     * 获取HTTP IM模式，默认关闭
     */
    @JvmStatic
    fun isHttpMode(): Boolean {
        return httpMode
    }
    
    /**
     * 检查模式是否已锁定
     */
    @JvmStatic
    fun isModeLocked(): Boolean {
        return modeLocked
    }

    /**
     * 已锁定时返回锁定结果，否则直接解析当前配置（不锁定）。
     */
    @JvmStatic
    fun currentHttpMode(): Boolean {
        return if (modeLocked) {
            httpMode
        } else {
            invokeModeResolver()
        }
    }
    
    /**
     * 解析并锁定模式
     * 
     * 必须在首次调用isHttpMode前调用此方法
     * 建议在registIM成功后调用，确保只解析一次
     * 
     * @return 解析后的模式
     */
    @JvmStatic
    @Synchronized
    fun resolveMode(): Boolean {
        // Synchronized, so concurrent callers read the remote flag at most once. Later calls
        // return the frozen value even if the remote flag has changed since.
        if (!modeLocked) {
            httpMode = invokeModeResolver()
            modeLocked = true
            logInfo("Mode resolved and locked: httpMode=$httpMode")
        } else {
            logInfo("Mode already locked: httpMode=$httpMode")
        }
        return httpMode
    }
    
    /**
     * 解除锁定
     */
    @JvmStatic
    @Synchronized
    fun unlockMode() {
        modeLocked = false
        // Resetting the mode to false means isHttpMode reports the default again until resolveMode
        // runs next.
        httpMode = false
        logInfo("Mode unlocked, will re-resolve on next registIM")
    }
}
