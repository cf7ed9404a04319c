/*
 * Caches activity team entry lists per game ID in one process-wide map. Parse calls fill or
 * replace a game's list, the getters read it, and the clear calls drop it. Lookups for a game that
 * was never parsed return an empty list rather than failing.
 */
package com.tencent.gamehelper.model

import com.tencent.common.util.ktx.forEachJson
import org.json.JSONArray
import org.json.JSONObject

object TeamTopEntryManager {

    private val gameConfigs = mutableMapOf<Int, List<ActivityTeamEntry>>()

    /**
     * 从指定游戏的 JSONArray 解析并存储入口配置
     * @param gameId 游戏ID
     * @param jsonArray JSON数组
     */
    @JvmStatic
    fun parseActivityTeamEntryFromJsonArray(gameId: Int, jsonArray: JSONArray?) {
        // A null array leaves any list already stored for this game unchanged.
        if (jsonArray == null) return

        val entryList = mutableListOf<ActivityTeamEntry>()
        jsonArray.forEachJson { jsonObj ->
            entryList.add(ActivityTeamEntry.parseFromJson(jsonObj as JSONObject?))
        }
        // Replaces any earlier list for the game. An empty array stores an empty list, which
        // hasGameConfigs still reports as false.
        gameConfigs[gameId] = entryList
    }

    /**
     * 从默认游戏的 JSONArray 解析并存储入口配置
     * @param jsonArray JSON数组
     */
    @JvmStatic
    fun parseActivityTeamEntryFromJsonArray(jsonArray: JSONArray?) {
        // 使用默认 gameId = 0
        parseActivityTeamEntryFromJsonArray(0, jsonArray)
    }

    /**
     * 清除所有游戏的配置
     */
    @JvmStatic
    fun clearAllConfigs() {
        gameConfigs.clear()
    }

    /**
     * 清除特定游戏的配置
     * @param gameId 游戏ID
     */
    @JvmStatic
    fun clearGameConfigs(gameId: Int) {
        gameConfigs.remove(gameId)
    }

    /**
     * 获取特定游戏的入口配置
     * @param gameId 游戏ID
     * @return 该游戏的入口配置列表
     */
    @JvmStatic
    fun getGameConfigs(gameId: Int): List<ActivityTeamEntry> {
        return gameConfigs[gameId] ?: emptyList()
    }

    /**
     * 获取所有游戏的入口配置
     * @return 所有游戏的入口配置合并后的列表
     */
    fun getGames(): List<ActivityTeamEntry> {
        // Lists are joined in the order game IDs were first stored, since mutableMapOf keeps
        // insertion order and replacing a key keeps its place.
        return gameConfigs.values.flatten()
    }

    /**
     * 检查特定游戏是否已有配置
     * @param gameId 游戏ID
     * @return 是否已有配置
     */
    @JvmStatic
    fun hasGameConfigs(gameId: Int): Boolean {
        return gameConfigs.containsKey(gameId) && gameConfigs[gameId]?.isNotEmpty() == true
    }

}
