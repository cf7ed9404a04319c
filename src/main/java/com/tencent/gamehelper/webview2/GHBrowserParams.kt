/*
 * Holds browser page options as a raw key map, plus typed properties that are read from it.
 * putParams merges the new entries and then reapplies every typed property. A key that is absent
 * or holds the wrong type leaves the previous value in place. The Builder returned by editor
 * collects changes and writes them through putParams when apply is called.
 */
package com.tencent.gamehelper.webview2

class GHBrowserParams {
    val params = HashMap<String, Any?>()

    private var scene = "page"
    var roleSwitchType = 10003
        private set
    var title = ""
        private set

    var originalUrl = ""
        private set


    var toolBarType: String = "none"
        private set

    var toolBarLeftBtnType: Int = 0
        private set


    var showProgressBar = true
        private set

    var infoId = 0L
        private set
    var eventId = 0
        private set

    // 同步两种游戏ID参数
    private fun syncGameId() {
        // sub_game_ID wins when both keys are present; {"cCurrentGameId":5} ends with both keys
        // set to 5.
        val subGameId = params["sub_game_ID"] ?: params["cCurrentGameId"]
        if (subGameId != null) {
            params["sub_game_ID"] = subGameId
            params["cCurrentGameId"] = subGameId
        }
    }

    private fun applyParams() {
        syncGameId()
        scene = params["scene"] as? String ?: scene
        // as? Int ignores a Long or String value, so roleSwitchType stays 10003.
        roleSwitchType = params["roleSwitchType"] as? Int ?: roleSwitchType
        title = params["title"] as? String ?: title
        originalUrl = params["originalUrl"] as? String ?: originalUrl
        toolBarType = params["toolBarType"] as? String ?: toolBarType
        toolBarLeftBtnType = params["toolBarLeftBtnType"] as? Int ?: toolBarLeftBtnType
        // The value must be a boxed Long: an Int 42 fails the cast and infoId stays 0.
        infoId = params["infoId"] as? Long ?: infoId
        eventId = params["eventId"] as? Int ?: eventId
        showProgressBar = params["showProgressBar"] as? Boolean ?: showProgressBar
    }

    fun putParams(paramMap: Map<String, Any?>) {
        if (paramMap.containsKey("cCurrentGameId") && !paramMap.containsKey("sub_game_ID")) {
            params.remove("sub_game_ID")
        }
        params.putAll(paramMap)
        applyParams()
    }

    fun mergeFrom(other: GHBrowserParams) {
        putParams(other.params)
    }

    /**
     * A key that is mapped to null also returns defaultVal.
     */
    fun getParam(key: String, defaultVal: Any?): Any? = params[key] ?: defaultVal

    class Builder(private val params: GHBrowserParams) {
        private val modifiedMap = HashMap<String, Any?>()

        fun apply() {
            params.putParams(modifiedMap)
            // Clearing the map stops the next apply from sending the same entries again.
            modifiedMap.clear()
        }

        fun putParam(key: String, value: Any?): Builder {
            modifiedMap[key] = value
            return this
        }
    }

    /**
     * lazy makes every caller share one Builder, and so one pending map.
     */
    val editor: Builder by lazy { Builder(this) }
}
