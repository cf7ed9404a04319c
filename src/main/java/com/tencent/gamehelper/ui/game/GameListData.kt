/*
 * Pairs the full game list with the recently played list and compares both by value: List equality
 * checks size and each GameInfo in order, so the same games in a different order are unequal.
 */
package com.tencent.gamehelper.ui.game

/**
 * 游戏切换列表数据
 */
class GameListData(
    /**
     * 游戏列表
     */
    val list: List<GameInfo>,

    /**
     * 最近游玩的游戏列表
     */
    val recentlyPlayedList: List<GameInfo>
) {
    override fun toString(): String {
        return "SwitchGameListData(list=$list, recentlyPlayedList=$recentlyPlayedList)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameListData) return false

        if (list != other.list) return false
        if (recentlyPlayedList != other.recentlyPlayedList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list.hashCode()
        result = 31 * result + recentlyPlayedList.hashCode()
        return result
    }
}
