/*
 * Installs a downloaded upgrade apk only after writing a channel into it. a requires a path and an
 * MD5 string for which g_2.a returns true, then rewriteChannel takes the current strategy, picks
 * the channel through resolveChannel, sets file mode 644 and calls ChannelUtils.writeChannel
 * inside a ThreadPool.execute block. The outcome returns through sink, and the install step and callback
 * run inside a ThreadPool.runOnUiThread block. Every failure path ends with false reaching the callback.
 */
package com.tencent.gamehelper.update.shiply

import android.text.TextUtils
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.global.ChannelUtils
import com.tencent.upgrade.bean.UpgradeStrategy
import com.tencent.upgrade.callback.b_2
import com.tencent.upgrade.core.l_2
import com.tencent.upgrade.util.a_2
import com.tencent.upgrade.util.g_2

/**
 * 自定义安装器，用来实现渠道回写功能
 */
class CustomInstaller : b_2 {

    /**
     * 设置文件权限为644
     */
    private fun chmodFile(apkPath: String) {
        try {
            // Mode 644 gives the owner write access and everyone read access; a failure here is
            // only logged and the rewrite still goes on.
            val chmodCmd = "chmod " + "644" + " " + apkPath
            val process = Runtime.getRuntime().exec(chmodCmd)
            try {
                process.waitFor()
            } finally {
                process.destroy()
            }
        } catch (e: Exception) {
            TLog.e(TAG, "chmod exception", e)
        }
    }

    // Prefers the channel delivered with the strategy, otherwise the original channel with its extras
    private fun resolveChannel(upgradeStrategy: UpgradeStrategy): Pair<String, Map<String, String>?> {
        val customChannelStr = upgradeStrategy.extra?.get("custom_channel")
        // An empty or missing custom_channel extra counts as absent; a custom channel carries no
        // extras, while the original channel brings those from ChannelUtils.
        if (!TextUtils.isEmpty(customChannelStr)) {
            return Pair(customChannelStr!!, null)
        }
        val originalChannel = ChannelUtils.getOriginalChannel()
        val channelExtras = ChannelUtils.getChannelExtras() as Map<String, String>?
        return Pair(originalChannel, channelExtras)
    }

    // Writes the target channel into the downloaded apk on a background thread and reports the result to sink
    private fun rewriteChannel(apkPath: String, sink: (succ: Boolean) -> Unit) {
        val upgradeStrategy = l_2.t().n()
        // Without a strategy there is nothing to resolve, so sink gets false at once, before any
        // pool work is queued.
        if (upgradeStrategy == null) {
            sink.invoke(false)
            TLog.e(TAG, "rewriteChannel error, strategy is null")
            return
        }
        ThreadPool.execute {
            try {
                val (targetChannel: String, channelExtras: Map<String, String>?) = resolveChannel(upgradeStrategy)
                // A custom channel yields null extras, which become an empty map for writeChannel.
                val extraInfo = channelExtras ?: hashMapOf()
                TLog.i(TAG, "rewriteChannel targetChannel=$targetChannel currentChannel:${ChannelUtils.getChannel()} extraInfo=$extraInfo ")
                chmodFile(apkPath)
                ChannelUtils.writeChannel(targetChannel, extraInfo, apkPath)
                // sink reports true only after writeChannel returns; an exception from resolving,
                // chmod or writing reports false instead.
                sink.invoke(true)
            } catch (e: Exception) {
                TLog.e(TAG, "rewriteChannel error", e)
                sink.invoke(false)
            }
        }
    }

    override fun a(
        apkPath: String?,
        apkMd5: String?,
        callback: b_2.a_2?
    ) {
        // Fixed false passed to the callback on the failure branches below.
        val success: Boolean = false
        if (apkPath != null && apkMd5 != null) {
            val isMatch: Boolean = g_2.a(apkPath, apkMd5)
            if (isMatch) {
                rewriteChannel(apkPath) { rewriteResult ->
                    ThreadPool.runOnUiThread {
                        // Installing happens only after a successful rewrite, and its Boolean
                        // outcome is what the callback receives.
                        val installSuccess = if (rewriteResult) {
                            a_2.a(l_2.t().o(), apkPath)
                        } else {
                            TLog.e(TAG, "rewriteChannel failed, can't install apk")
                            success
                        }
                        callback?.a(installSuccess)
                    }
                }
            } else {
                TLog.e(TAG, "apkInstaller installApk failed,APK MD5 check failed")
                callback?.a(success)
            }
        } else {
            TLog.e(TAG, "apkInstaller installApk failed,apkPath or apkMd5 is null")
            callback?.a(false)
        }
    }

    companion object {
        private const val TAG = "CustomInstaller"
    }
}
