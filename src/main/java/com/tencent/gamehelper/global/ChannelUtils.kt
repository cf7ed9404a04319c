/*
 * Reads the channel name and extra key-value pairs that the Walle library stores inside the
 * installed APK, caches them here, and can write new ones into another APK file. Each public
 * getter first calls loadChannelInfo, which reads only while channel is null. The first call from
 * any thread therefore fills all three fields, and every later call returns the cached values.
 */
package com.tencent.gamehelper.global

import android.content.Context
import android.text.TextUtils
import com.meituan.android.walle.ChannelReader
import com.meituan.android.walle.ChannelWriter
import com.meituan.android.walle.WalleChannelReader
import com.tencent.bible.utils.ProcessUtils
import com.tencent.common.log.TLog
import com.tencent.gamehelper.bdcfg.AppConfig
import java.io.File

object ChannelUtils {

    /**
     * Null means not yet loaded; after the first load it is never null again, even when the read
     * failed.
     */
    private var channel: String? = null

    /**
     * Raw APK channel without the build-type suffix; it stays empty when the APK has no channel.
     */
    private var originalChannel: String = ""
    private var channelExtras: MutableMap<*, *>? = null

    //获取包的渠道号，返回的是包渠道号加上后缀，取不到时为"0"
    @JvmStatic
    fun getChannel(): String {
        loadChannelInfo()
        return channel.toString()
    }

    @JvmStatic
    fun getChannelExtras(): MutableMap<*, *>? {
        loadChannelInfo()
        return channelExtras
    }

    @JvmStatic
    fun getOriginalChannel(): String {
        loadChannelInfo()
        return originalChannel
    }

    /**
     * Synchronized so concurrent first callers cannot both read the APK; a failed read is cached
     * as "0" and is not retried.
     */
    @Synchronized
    private fun loadChannelInfo() {
        val context: Context = AppContextHolder.getContext()
        val subChannel = AppConfig.BUILD_TYPE_CODE
        if (channel == null) {
            try {
                var newChannel: String? = null
                val channelInfo = WalleChannelReader.getChannelInfo(context.applicationContext)
                if (channelInfo != null) {
                    newChannel = channelInfo.channel
                    if (newChannel != null) {
                        originalChannel = newChannel
                    }
                    channelExtras = channelInfo.extraInfo
                }
                // Example: channel "abc" with BUILD_TYPE_CODE "1" gives "abc1"; a null or empty
                // channel gives plain "0" with no suffix.
                channel = if (TextUtils.isEmpty(newChannel)) {
                    "0"
                } else {
                    newChannel + subChannel
                }
            } catch (e: Exception) {
                channel = "0"
                TLog.e("ChannelUtils", e.message, e)
            }

            TLog.i("ChannelUtils", "  channel: $channel, mOriginalChannel:$originalChannel, process:" + ProcessUtils.getProcessName(context))
        }
    }
    // 修改渠道号
    fun writeChannel(channel: String, extraInfo: Map<String, String>, apkPath: String): Boolean {
        try {
            val file = File(apkPath);
            TLog.i("ChannelUtils", "writeChannel channel:"+channel +" apkPath:"+apkPath);
            // Any existing channel block is removed before put, so only the new values remain; the
            // read-back is only logged, and any exception returns false.
            ChannelWriter.remove(file);
            ChannelWriter.put(file, channel, extraInfo);
            val channelInfo = ChannelReader.get(file);
            TLog.i("ChannelUtils", "writeChannel result is channelInfo:{channel:"+channelInfo.channel +", extra:"+channelInfo.extraInfo +"}");
            return true;
        } catch (e: Exception) {
            TLog.e("ChannelUtils", e.message, e);
            return false;
        }
    }
}
