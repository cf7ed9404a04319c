/*
 * Decides whether chat, comment and moment features are on for the current CGame or for a given
 * game. Chat is read directly from f_chat, while comment and moment come from the f_param JSON.
 * Every check returns true when CGame mode is disabled or no GameItem is found. Parsed flags are
 * memoised per game id together with the raw f_param text, so a changed param is re-parsed on the
 * next call.
 */
package com.tencent.gamehelper.settings

import android.text.TextUtils
import com.tencent.gamehelper.manager.CGameManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.GameItem
import org.json.JSONObject

/**
 * 聊天功能开关管理
 *
 * 根据游戏配置（f_chat 字段和 f_param JSON）判断各项聊天功能是否开启
 */
object ChatFeatureFlags {

    /**
     * 各功能开关数据类
     *
     * @param openMoment 是否开启动态，默认开启
     * @param openComment 是否开启评论，默认开启
     */
    private data class FeatureFlags(
        val openMoment: Boolean = true,
        val openComment: Boolean = true,
    )

    /**
     * Keyed by game id. Storing the raw f_param next to its parsed flags lets resolveFlags detect
     * a changed param without a separate invalidation step.
     */
    private val flagCache = LinkedHashMap<Int, Pair<String, FeatureFlags>>()

    private fun resolveFlags(item: GameItem): FeatureFlags {
        val gameId = item.f_gameId
        val rawParam = item.f_param
        val cached = flagCache[gameId]
        /**
         * The cached flags are reused only when the param text is unchanged; otherwise the entry
         * is overwritten below.
         */
        if (cached != null && cached.first == rawParam) {
            return cached.second
        }
        val flags = parseFeatureFlags(rawParam)
        flagCache[gameId] = rawParam to flags
        return flags
    }

    // ===================== CGame 模式：判断 CGame 配置 =====================

    /**
     * 判断当前 CGame 聊天功能是否开启
     */
    @JvmStatic
    fun isCGameChatEnabled(): Boolean {
        if (!CGameManager.isEnabled()) return true
        val cGameItem = GameManager.getInstance().cGameItem ?: return true
        return cGameItem.f_chat
    }

    /**
     * 判断当前 CGame 评论功能是否开启
     */
    @JvmStatic
    fun isCGameCommentEnabled(): Boolean {
        if (!CGameManager.isEnabled()) return true
        val item = GameManager.getInstance().cGameItem ?: return true
        return resolveFlags(item).openComment
    }

    /**
     * 判断当前 CGame 动态功能是否开启
     */
    @JvmStatic
    fun isCGameMomentEnabled(): Boolean {
        if (!CGameManager.isEnabled()) return true
        val item = GameManager.getInstance().cGameItem ?: return true
        return resolveFlags(item).openMoment
    }

    // ===================== 普通模式：判断普通游戏配置 =====================

    /**
     * 普通模式：判断指定游戏的聊天功能是否开启
     */
    @JvmStatic
    fun isGameChatEnabled(gameId: Int): Boolean {
        // This normal-mode check also returns true whenever CGame mode is off, matching the CGame
        // checks.
        if (!CGameManager.isEnabled()) return true
        val item = GameManager.getInstance().getGameItemById(gameId) ?: return true
        return item.f_chat
    }

    /**
     * 普通模式：根据 gameId 获取聊天功能开关
     */
    @JvmStatic
    fun isChatEnabled(gameId: Int): Boolean {
        return isGameChatEnabled(gameId)
    }

    /**
     * 根据 gameId 获取聊天功能开关，等同于 isChatEnabled(gameId)
     */
    @JvmStatic
    fun isSuiJiGuanLianEnabled(gameId: Int): Boolean {
        return isChatEnabled(gameId)
    }

    /**
     * @return 当前 CGame 聊天功能是否开启，等同于 isCGameChatEnabled()
     */
    @JvmStatic
    fun isCommentEnabled(): Boolean {
        return isCGameChatEnabled()
    }

    // ===================== 底层解析 =====================

    private fun parseFeatureFlags(rawParam: String): FeatureFlags {
        // An empty param, invalid JSON or missing keys all mean enabled. For example,
        // {"openMoment":0} turns moments off and leaves comments on.
        if (TextUtils.isEmpty(rawParam)) return FeatureFlags()
        return try {
            val json = JSONObject(rawParam)
            // Only exactly 1 enables a feature, so a value of 2 disables it.
            val openMoment = json.optInt("openMoment", 1) == 1
            val openComment = json.optInt("openComment", 1) == 1
            FeatureFlags(openMoment, openComment)
        } catch (e: Exception) {
            FeatureFlags()
        }
    }

}
