/*
 * Holds one switchable game's id, icon, name, last play time and optional label. parse builds it
 * from a JSON object, and every field takes part in equality and hashing.
 */
package com.tencent.gamehelper.ui.game

import org.json.JSONObject

class GameInfo(
    /**
     * 游戏 ID
     */
    val cGameId: Int,

    /**
     * 游戏图标
     */
    val icon: String,

    /**
     * 游戏名称
     */
    val gameName: String,

    /**
     * 最后游玩时间
     */
    private val lastPlayTime: Long = 0,

    /**
     * 标签
     */
    val label: String? = null
) {
    companion object {
        /**
         * 从 JSON 解析 SwitchGameItem
         */
        fun parse(json: JSONObject): GameInfo {
            // Missing keys never throw: an absent id becomes 0, absent strings become empty, and
            // lastPlayTime becomes 0.
            val cGameId = json.optInt("cGameId", 0)
            val icon = json.optString("icon", "")
            val name = json.optString("gameName", "")
            val lastPlayTime = json.optLong("lastPlayTime", 0)
            // An absent or empty label becomes null, e.g. a label of "" yields label = null, so
            // readers only need a null check.
            val label = if (json.isNull("label")) null else json.optString("label", null)?.takeIf { it.isNotEmpty() }

            return GameInfo(
                cGameId = cGameId,
                icon = icon,
                gameName = name,
                lastPlayTime = lastPlayTime,
                label = label
            )
        }
    }

    override fun toString(): String {
        return "SwitchGameItem(cGameId=$cGameId, icon=$icon, gameName=$gameName, lastPlayTime=$lastPlayTime, label=$label)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameInfo) return false

        if (cGameId != other.cGameId) return false
        if (icon != other.icon) return false
        if (gameName != other.gameName) return false
        if (lastPlayTime != other.lastPlayTime) return false
        if (label != other.label) return false

        return true
    }

    /**
     * Combines the same fields equals uses with the 31-multiplier pattern; a null label
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = cGameId.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + gameName.hashCode()
        result = 31 * result + lastPlayTime.hashCode()
        result = 31 * result + (label?.hashCode() ?: 0)
        return result
    }
}
