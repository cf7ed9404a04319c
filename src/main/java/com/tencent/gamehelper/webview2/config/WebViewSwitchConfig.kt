/*
 * Reads the "flutterWebView" remote JSON array once, when the object is built, and decides whether
 * a page type and game ID may use the Flutter web view. The init block sets three private fields,
 * and isPageEnabled only reads them, so a new instance is needed to pick up changed config.
 */
package com.tencent.gamehelper.webview2.config

import com.tencent.common.log.TLog
import com.tencent.common.util.ktx.toList
import com.tencent.gamehelper.shiply.RDeliveryManager

class WebViewSwitchConfig {

    private var enabled = false
    private var pageTypes: List<String> = emptyList()
    private var gameIds: List<Int> = emptyList()
    init {
        val config = RDeliveryManager.getJsonArray("flutterWebView")
        config?.let {
            try {
                // Only the first array element is read. An absent or empty array leaves the switch
                // disabled.
                if (it.length() > 0) {
                    val configJson = it.getJSONObject(0)
                    enabled = configJson.optBoolean("enable", enabled)
                    configJson.optJSONArray("pageType")?.let { pageTypeArray ->
                        pageTypes = (0 until pageTypeArray.length()).mapNotNull { index ->
                            pageTypeArray.get(index) as? String
                        }
                    }
                    configJson.optJSONArray("gameId")?.let { gameIdArray ->
                        gameIds = gameIdArray.toList()?.map {
                            // Entries that aren't integers become -1, so they match only a gameId
                            // of -1.
                            it.toString().toIntOrNull() ?: -1
                        } ?: emptyList()
                    }
                    TLog.i(TAG, "config is $it")
                }
            } catch (e: Throwable) {
                TLog.i(TAG, "parse config error: $e")
            }
        }
    }

    fun isPageEnabled(pageType: String, gameId: Int?): Boolean {
        if (!enabled) {
            return false
        }
        if (!pageTypes.contains(pageType)) {
            return false
        }
        // A -100 entry matches every gameId, null included; otherwise a null gameId never matches.
        // For example, gameIds [1, 5] with gameId 5 gives true.
        return gameIds.contains(-100) || gameIds.contains(gameId)
    }

    companion object {
        private const val TAG = "WebViewSwitchConfig"
    }
}
