/*
 * Requests a game's moment menu and keeps the latest response per game id in one shared map.
 */
package com.tencent.gamehelper.ui.moment

import com.tencent.gamehelper.netscene.BaseRequester
import org.json.JSONObject

object MomentMainMenuManager {
    private val menuCache = LinkedHashMap<Int, JSONObject>()

    @JvmStatic
    @JvmOverloads
    fun requestMomentMenu(
        gameId: Int,
        onSuccess: (JSONObject) -> Unit,
        onFailure: ((Any?) -> Unit)? = null
    ) {
        BaseRequester.create("/moment/menus")
            .param {
                put("gameId", gameId)
            }.setOnSuccess {
                // The response is cached before onSuccess runs, so the callback already sees the
                // new entry through getMenuCache.
                menuCache[gameId] = it as JSONObject
                onSuccess(it)
            }.setOnFailure(onFailure)
            .execute()
    }

    /**
     * Returns the live map itself, so changes made by callers alter the cache.
     */
    fun getMenuCache(): MutableMap<Int, JSONObject> {
        return menuCache
    }
}
