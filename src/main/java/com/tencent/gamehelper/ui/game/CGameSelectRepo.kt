/*
 * Fetches the list of games the user can switch between from "/game/getswitchgamelist" and hands
 * the result to a caller's callback. A transformer turns a JSONObject payload into
 * GameListData through parseList, and any other payload becomes null. A request failure is
 * logged and reported as null, so callers must handle a null result.
 */
package com.tencent.gamehelper.ui.game

import com.tencent.common.log.TLog
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.ErrorInfo

import org.json.JSONObject

/**
 * 游戏切换数据仓库
 */
object CGameSelectRepo {

    private const val TAG = "CGameSelectRepo"

    /**
     * 请求游戏切换列表
     */
    fun requestSwitchGameList(callback: (GameListData?) -> Unit) {
        BaseRequester.create("/game/getswitchgamelist")
            .setTransformer { data ->
                if (data is JSONObject) {
                    parseList(data)
                } else {
                    null
                }
            }
            .setOnSuccess { result: Any? ->
                TLog.i(TAG, "requestSwitchGameList success: $result")
                callback.invoke(result as GameListData?)
            }
            .setOnFailure { errorInfo: ErrorInfo ->
                TLog.e(TAG, "requestSwitchGameList fail: $errorInfo")
                callback.invoke(null)
            }
            .execute()
    }

    /**
     * A missing "list" or "recentlyPlayedList" array gives an empty list instead of failing.
     * Entries keep the server's order.
     */
    private fun parseList(data: JSONObject): GameListData {
        val gameList = mutableListOf<GameInfo>()
        val recentlyItems = mutableListOf<GameInfo>()

        val list = data.optJSONArray("list")
        if (list != null) {
            for (index in 0 until list.length()) {
                // Entries that are not JSON objects are skipped, so the result can be shorter than
                // the array.
                val item = list.optJSONObject(index) ?: continue
                gameList.add(GameInfo.parse(item))
            }
        }

        val recentlyList = data.optJSONArray("recentlyPlayedList")
        if (recentlyList != null) {
            for (index in 0 until recentlyList.length()) {
                val item = recentlyList.optJSONObject(index) ?: continue
                recentlyItems.add(GameInfo.parse(item))
            }
        }

        return GameListData(gameList, recentlyItems)
    }
}
