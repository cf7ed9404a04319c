/*
 * Reads hopeAppId from remote config and falls back to the built-in constant when the value is
 * missing or empty.
 */
package com.tencent.settings.teenmode

import com.tencent.gamehelper.bdcfg.AppConfig

object HopeConfig {
    // 后台未配置时使用的默认 appId
    private const val HOPE_RELEASE_APP_ID = "YOUR_HOPE_APP_ID"

    /**
     * 从后台配置读取 hopeAppId，未配置或为空时回退默认 appId。
     */
    @JvmStatic
    fun getHopeAppId(): String {
        val id = AppConfig.getString("hopeAppId")
        return if (!id.isNullOrEmpty()) id else HOPE_RELEASE_APP_ID
    }
}
