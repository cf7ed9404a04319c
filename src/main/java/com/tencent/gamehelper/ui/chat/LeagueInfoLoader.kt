/*
 * Fetches one league match record over the network and hands it, parsed, to a caller.
 * loadLeagueInfo builds a GroupLiveMatchScene for the id, registers a callback that forwards every
 * result to onScheduleResponse, and sends the scene with priority. onScheduleResponse reads the
 * "data" object only when the response fully succeeds and wraps it in LeagueInfo. It then posts
 * the caller's onResult through ThreadPool, with both arguments null on any error or missing data.
 */
package com.tencent.gamehelper.ui.chat

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.util.StringUtil
import com.tencent.gamehelper.netscene.BaseNetScene
import com.tencent.gamehelper.netscene.GroupLiveMatchScene
import com.tencent.gamehelper.netscene.SceneCenter

import org.json.JSONObject

/**
 * 联赛赛程信息加载器
 * 从网络获取联赛信息
 */
object LeagueInfoLoader {
    
    /**
     * 联赛信息数据类
     */
    class LeagueInfo(obj: JSONObject) {
        /**
         * Every field is read once, at construction, from the given JSON object, so later changes
         * to that object are not reflected here.
         */
        val mId = StringUtil.getJsonLongOrZero(obj, "mId")
        val eId = StringUtil.getJsonLongOrZero(obj, "eId")
        /**
         * For missing keys, org.json's optInt and optString give 0 and an empty string, so absent
         * scores and names never become null.
         */
        val status = obj.optInt("status")
        private val title = obj.optString("title")
        private val date = obj.optString("date")
        private val time = obj.optString("time")
        private val timestamp = StringUtil.getJsonLongOrZero(obj, "timestamp")
        val logoA = obj.optString("logoa")
        val nameA = obj.optString("namea")
        val scoreA = obj.optInt("scorea")
        val logoB = obj.optString("logob")
        val nameB = obj.optString("nameb")
        val scoreB = obj.optInt("scoreb")
        private val sName: String? = null
        private val isLive = obj.optInt("isLive")
        private val sTime = obj.optLong("stime")
        val aId = obj.optLong("aid")
        val bId = obj.optLong("bid")
        /**
         * Defaults to -1 rather than 0 when the key is absent, so a missing user id can be told
         * apart from an explicit 0.
         */
        val aUserId = obj.optLong("aUserId", -1L)
        val bUserId = obj.optLong("bUserId", -1L)
        /** The user the match room was shared from; 0 when absent. */
        val fromUserId = StringUtil.getJsonLongOrZero(obj, "fromUserId")
        private val scheduleLike = obj.optJSONObject("scheduleLike")
        /**
         * The like counts and liked-team fields come from the nested scheduleLike object. If that
         * object is absent, all four fall back to 0.
         */
        val aTeamLike = scheduleLike?.optLong("aTeamLike") ?: 0L
        val bTeamLike = scheduleLike?.optLong("bTeamLike") ?: 0L
        val likedTeam = scheduleLike?.optLong("likedTeam") ?: 0L
        val likedTeamId = scheduleLike?.optLong("likedTeamid") ?: 0L
        val onWallTopic = obj.optString("onWallTopic")

        override fun toString(): String {
            return "LeagueInfo(mId=$mId, eId=$eId, sName=$sName, onWallTopic='$onWallTopic')"
        }
    }
    
    /**
     * 回调接口
     */
    interface LeagueInfoCallback {
        fun onResult(info: LeagueInfo?, jsonObj: JSONObject?)
    }
    
    /**
     * 加载联赛信息
     * @param id 查询用的 ID
     * @param callback 加载完成后的回调
     */
    @JvmStatic
    fun loadLeagueInfo(id: Long, callback: LeagueInfoCallback?) {
        // With no callback there is nobody to receive the result, so no request is sent at all.
        if (callback == null) return
        
        val netScene: BaseNetScene = GroupLiveMatchScene(id)
        netScene.setCallback { errCode, subErrCode, errMsg, response, data ->
            onScheduleResponse(
                callback = callback,
                errCode = errCode,
                subErrCode = subErrCode,
                errMsg = errMsg,
                response = response,
                data = data
            )
        }
        SceneCenter.getInstance().sendWithPriority(netScene)
    }
    
    /**
     * 处理网络响应
     */
    private fun onScheduleResponse(
        callback: LeagueInfoCallback,
        errCode: Int,
        subErrCode: Int,
        errMsg: String?,
        response: JSONObject?,
        data: Any?
    ) {
        var info: LeagueInfo? = null
        var jsonObject: JSONObject? = null
        
        // Both error codes must be zero and a response must be present. Otherwise info and
        // jsonObject stay null and the caller gets two nulls.
        if (errCode == 0 && subErrCode == 0 && response != null) {
            jsonObject = response.optJSONObject("data")
            info = if (jsonObject != null) {
                LeagueInfo(jsonObject)
            } else {
                null
            }
        }
        
        // The raw data object is passed alongside info, so callers can read fields that LeagueInfo
        // keeps private or does not parse.
        val finalJsonObj = jsonObject
        // Delivery goes through ThreadPool.post instead of calling the caller back inline from the
        // net-scene callback.
        ThreadPool.post {
            callback.onResult(info, finalJsonObj)
        }
    }
}
