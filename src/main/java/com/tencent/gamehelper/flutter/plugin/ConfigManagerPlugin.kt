/*
 * Exposes app settings to Flutter as synchronous methods registered by name. They read and write
 * boolean flags in ConfigStore, read string settings from GameSettingCacheManager, and measure or
 * clear the image cache. Several flags are stored per user by appending the current user id to a
 * fixed key, so getConfigInfo builds the same key prefixes as the setters. The cache method
 * returns a formatted size string rather than a number.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.bible.vangogh.ImageLoader2
import com.tencent.common.util.DirManager
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.utils.FileUtil
import com.tencent.native_channel.NativePlugin
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat

class ConfigManagerPlugin : NativePlugin() {

    override fun onRegisterMethodCallHandler() {
        // getConfigInfo
        registerSyncMethod("getConfigInfo") { handleGetCurrentConfiguration() }
        registerSyncMethod("getSettingConfigStringType") { call ->
            val key1 = call.getArgument<String>("configCacheKey") ?: ""
            val key2 = call.getArgument<String>("defaultValue") ?: ""
            GameSettingCacheManager.getString(key1, key2)
        }
        registerSyncMethod("getBooleanConfig") { call ->
            val key1 = call.getArgument<String>("key")
            val key2 = call.getBoolean("defaultValue")
            // Without a key, the default is returned unchanged and the store is not read.
            key1?.let { ConfigStore.getInstance().getBooleanOrDefault(it,key2) } ?: key2
        }
        registerSyncMethod("putBooleanConfig") { call ->
            val key1 = call.getArgument<String>("key")
            val key2 = call.getBoolean("value")
            // Without a key, nothing is written.
            key1?.let { ConfigStore.getInstance().putBooleanSync(it, key2) }
        }
        registerSyncMethod("setDownloadImageWith4G") { call ->
            val isDownloadImageWith4G = call.getBoolean("isDownloadImageWith4G")
            ConfigStore.getInstance().putBooleanSync("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", isDownloadImageWith4G)
        }
        registerSyncMethod("setMsgOption") { call ->
            val strangerMessageOption = call.getBoolean("strangerMessageOption")
            // The key is suffixed with the current contact's f_userId. If mySelfContact is null,
            // the suffix is the text "null".
            ConfigStore.getInstance().putBooleanSync("KEY_STRANGER_FOLDER"+AppContactManager.getInstance().mySelfContact?.f_userId, strangerMessageOption)
        }
        registerSyncMethod("closeVisitHistory") { call ->
            val closeVisitHistory = call.getBoolean("closeVisitHistory")
            ConfigStore.getInstance().putBooleanSync("KEY_IS_CLOSE_RECORD_HISTORY" + AccountManager.getUserId(), closeVisitHistory)
        }
        registerSyncMethod("calculateCacheSize") { call ->
            val clear = call.getBoolean("withCacheClear")
            // 开始获取图片缓存目录信息
            val imageLoaderUIPath: String = ImageLoader2.getInstance().getPath()
            // Clearing first calls DirManager.clearCache and then deletes the direct entries of
            // the image loader directory. The loop is skipped when listFiles returns null for a
            // missing or unreadable directory.
            if (clear) {
                // 清理
                DirManager.clearCache()
                val files = File(imageLoaderUIPath).listFiles()
                if (files != null && files.isNotEmpty()) {
                    for (i in files.indices) {
                        val file = files[i]
                        if (file != null) {
                            file.delete()
                        }
                    }
                }
            }
            // 大小
            val decimalFormat = DecimalFormat("0.00")
            // The byte count is divided by 1024 twice and rounded up to two decimals. For example,
            // 1,572,864 bytes gives 1.50M, and 1,000,000 bytes (0.9537) gives 0.96M.
            decimalFormat.roundingMode = RoundingMode.UP
            val result = "%sM".format(decimalFormat.format(FileUtil.getFolderSize(File(imageLoaderUIPath)) / 1024f / 1024f))
            result
        }
    }

    /**
     * 获取当前的一些配置
     */
    private fun handleGetCurrentConfiguration() = hashMapOf<String, Any>().apply {
        // The three flags are returned under the same argument names the setters accept, so
        // Flutter can show the saved choices.
        put("isDownloadImageWith4G", ConfigStore.getInstance().getBoolean("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI"))
        put("strangerMessageOption", ConfigStore.getInstance().getBoolean("KEY_STRANGER_FOLDER"+AppContactManager.getInstance().mySelfContact?.f_userId))
        put("closeVisitHistory", ConfigStore.getInstance().getBoolean("KEY_IS_CLOSE_RECORD_HISTORY"+ AccountManager.getUserIdAsLong()))
    }

    companion object {
        const val TAG = "config"
    }
}
