/*
 * Tracks which light game the user has switched to, keeping the id in memory and saving it per
 * environment in the default MmkvPrefs store. getCurrentCGameId loads the stored id on demand and
 * falls back to GameRegistry.cgameKeyId when the feature is off or nothing usable is stored. A
 * switch is either direct through switchCGame or done in two phases. In the two-phase path,
 * switchCGameWithoutEvent remembers the old id, and the caller must then call either finishSwitch,
 * which marks the selection and posts CGAME_ID_CHANGE, or rollbackCGame, which restores the old
 * id.
 */
package com.tencent.gamehelper.manager

import com.tencent.common.log.TLog
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.modulebasecommon.ModuleConstants
import com.tencent.gamehelper.utils.ResourceAccess

object CGameManager {
    private const val TAG = "CGameManager"

    // 存储 key（版本 2）
    private const val KEY_HAS_SELECTED_GAME = "cgame_has_selected_game_v2"
    private const val KEY_SWITCHED_GAME_ID = "cgame_switched_game_id_v2"

    // 根据环境生成存储 key，非正式环境的 key 带环境后缀
    private fun getHasSelectedGameKey(): String {
        return if (EnvironmentManager.isRelease()) {
            KEY_HAS_SELECTED_GAME
        } else {
            "${KEY_HAS_SELECTED_GAME}_${EnvironmentManager.getEnvironmentOrdinal()}"
        }
    }

    /**
     * This uses the same environment suffix as getHasSelectedGameKey, so non-release environments
     * use a separate slot from release; with ordinal 2 the key becomes
     * cgame_switched_game_id_v2_2.
     */
    private fun getSwitchedGameIdKey(): String {
        return if (EnvironmentManager.isRelease()) {
            KEY_SWITCHED_GAME_ID
        } else {
            "${KEY_SWITCHED_GAME_ID}_${EnvironmentManager.getEnvironmentOrdinal()}"
        }
    }

    // 运行时状态缓存
    @Volatile
    private var currentCGameId: Int = 0

    // 用于记录切换前的游戏 id（用于失败回滚）
    @Volatile
    private var previousCGameId: Int = 0

    // ==================== 功能开关 ====================

    /**
     * 检测轻游戏功能是否启用
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        return ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ModuleConstants.cgameEnabled, false)
    }

    // ==================== 首次选择标记 ====================

    /**
     * 检测是否已有轻游戏选择标记
     */
    @JvmStatic
    fun hasSelectedCGame(): Boolean {
        if (!isEnabled()) {
            return true // 功能未启用时返回 true
        }
        val key = getHasSelectedGameKey()
        return MmkvPrefs.getDefault().getBooleanOrDefault(key, false)
    }

    /**
     * 标记已选择轻游戏
     */
    @JvmStatic
    fun markCGameSelected() {
        val key = getHasSelectedGameKey()
        MmkvPrefs.getDefault().putBooleanSync(key, true)
    }

    // ==================== 游戏 ID 管理 ====================

    /**
     * 检测是否已切换到轻游戏
     * true: 功能已启用，且 currentCGameId > 0 并且不等于 GameRegistry.cgameKeyId
     */
    @JvmStatic
    fun isSwitched(): Boolean {
        // The saved id is loaded on demand through getCurrentCGameId. An id equal to cgameKeyId
        // also counts as not switched.
        return isEnabled() && getCurrentCGameId() != GameRegistry.cgameKeyId
    }

    /**
     * 获取当前游戏 ID
     * 功能未启用或未切换轻游戏时返回 GameRegistry.cgameKeyId
     */
    @JvmStatic
    fun getCurrentCGameId(): Int {
        if (!isEnabled()) {
            return GameRegistry.cgameKeyId
        }
        // Zero also marks the id as not yet loaded, so when nothing is stored the load runs again
        // on every call.
        if (currentCGameId == 0) {
            loadCurrentCGameId()
        }
        // Ids of zero or below map to the default, so a stored -1 returns cgameKeyId.
        return if (currentCGameId > 0) currentCGameId else GameRegistry.cgameKeyId
    }

    /**
     * 切换到指定游戏并保存（不派发事件）
     */
    @JvmStatic
    fun switchCGame(gameId: Int) {
        TLog.i(TAG, "switchCGame from $currentCGameId to $gameId")
        currentCGameId = gameId
        saveCurrentCGameId(gameId)
        clearCGameRelatedCaches()
    }

    /**
     * 切换到指定游戏但不派发 CGAME_ID_CHANGE 事件，
     * 同时记录切换前的游戏 ID，以便 rollbackCGame() 回滚；
     * 事件由 finishSwitch() 派发。
     */
    @JvmStatic
    fun switchCGameWithoutEvent(gameId: Int) {
        if (currentCGameId == 0) {
            loadCurrentCGameId()
        }
        TLog.i(TAG, "switchCGameWithoutEvent from $currentCGameId to $gameId")
        // This overwrites any earlier rollback point, so only the most recent unfinished switch
        // can be undone.
        previousCGameId = currentCGameId
        currentCGameId = gameId
        saveCurrentCGameId(gameId)
        clearCGameRelatedCaches()
    }

    /**
     * 切换成功完成，派发 CGAME_ID_CHANGE 事件并标记已选择
     */
    @JvmStatic
    fun finishSwitch() {
        // Clearing the rollback point means a later rollbackCGame call does nothing.
        previousCGameId = 0
        markCGameSelected()
        EventCenter.postEvent(EventId.CGAME_ID_CHANGE)
    }

    /**
     * 回滚到切换前的游戏 ID（用于切换失败场景）
     */
    @JvmStatic
    fun rollbackCGame() {
        TLog.i(TAG, "rollbackCGame to $previousCGameId")
        // With no recorded id (0, because switchCGameWithoutEvent never ran, finishSwitch already
        // ran, or no id was saved), nothing changes and the new id stays saved.
        if (previousCGameId > 0) {
            currentCGameId = previousCGameId
            saveCurrentCGameId(previousCGameId)
            clearCGameRelatedCaches()
            previousCGameId = 0
        }
    }

    /**
     * 从本地存储加载当前游戏 ID
     */
    private fun loadCurrentCGameId() {
        val key = getSwitchedGameIdKey()
        // A missing key reads as 0, which getCurrentCGameId treats as no selection.
        currentCGameId = MmkvPrefs.getDefault().getIntOrDefault(key, 0)
    }

    /**
     * 保存当前游戏 ID 到本地存储
     */
    private fun saveCurrentCGameId(gameId: Int) {
        val key = getSwitchedGameIdKey()
        MmkvPrefs.getDefault().putIntSync(key, gameId)
    }

    /**
     * 游戏切换后清理相关缓存（当前无操作）
     */
    private fun clearCGameRelatedCaches() {
    }
}
