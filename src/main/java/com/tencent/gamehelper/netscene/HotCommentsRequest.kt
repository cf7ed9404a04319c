/*
 * Builds the parameter map for the hot-comments request once, at construction. It combines the
 * current game and user from the account managers with the caller's info id and page. The base
 * class reads the map and the command from this scene, and the scene does no response parsing of
 * its own.
 */
package com.tencent.gamehelper.netscene

import android.text.TextUtils
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import org.json.JSONObject

/** 获取热门评论：/game/infohotcomments */
class HotCommentsRequest @JvmOverloads constructor(
    iInfoId: Long,
    page: Int,
    weaponId: Long = 0L,
    listType: String = ""
) : BaseNetScene() {
    private val params: MutableMap<String, Any> = HashMap()

    init {
        val myContact = AppContactManager.getInstance().getMySelfContact()
        val gameInfo = AccountMgr.getInstance().getCurrentGameInfo()
        // When there is no current game or no own contact, 0 is sent in its place.
        params["gameId"] = gameInfo?.f_gameId ?: 0
        params["userId"] = myContact?.f_userId ?: 0L
        params["iInfoId"] = iInfoId
        params["page"] = page
        // A zero weaponId and an empty listType are left out of the request rather than sent as
        // defaults.
        if (weaponId != 0L) params["weaponId"] = weaponId
        if (!TextUtils.isEmpty(listType)) params["listType"] = listType
    }

    override fun getSceneCmd(): String = "/game/infohotcomments"
    override fun getRequestParams(): MutableMap<String, Any> = params
    override fun onNetEnd(code: Int, subCode: Int, msg: String?, response: JSONObject?): Int = 0
}
