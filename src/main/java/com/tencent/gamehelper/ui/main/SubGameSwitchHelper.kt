/*
 * Ties two tab views to the current sub-game. Callbacks registered through GameCustomHelper switch
 * the game, report the switch and then work out which tab to highlight. Tab state is always
 * recomputed from GameManager's current sub-game, mapped through GameCustomHelper.getGameFlag,
 * rather than taken from the callback's ID.
 */
package com.tencent.gamehelper.ui.main

import android.view.View
import com.tencent.gamehelper.common.GameCustomHelper
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.stat.GameStat
import java.util.Properties

/**
 * Helper class for managing sub-game switching.
 * Handles tab selection state and sub-game switching logic.
 *
 * @param firstTabView The first tab view
 * @param secondTabView The second tab view
 */
class SubGameSwitchHelper(
    private var firstTabView: View? = null,
    private val secondTabView: View? = null
) {

    /**
     * Registers listener for MGame sub-game changes.
     */
    fun registerMGameListener() {
        GameCustomHelper.dispatchSecondaryCode { gameID ->
            switchSubGame2(gameID)
        }
    }

    /**
     * Registers listener for PC game sub-game changes.
     */
    fun registerPCGameListener() {
        GameCustomHelper.dispatchPrimaryCode { gameID ->
            switchSubGame2(gameID)
        }
    }

    /**
     * Sub-game switch implementation with reporting and UI refresh.
     */
    private fun switchSubGame2(gameID: Int) {
        // The switch goes first so that refreshSelectedTab reads the new sub-game ID.
        switchSubGame3(gameID)
        reportSubGameSwitch(gameID)
        refreshSelectedTab()
    }

    /**
     * Reports user behavior for sub-game switch.
     */
    private fun reportSubGameSwitch(gameID: Int) {
        val properties = Properties()
        properties["tabGameId"] = gameID
        // The game ID travels as the tabGameId property of the event.
        GameStat.reportEventWithProperties("405", "94000", properties)
    }

    /**
     * Updates selected tab based on game ID.
     * Sets the appropriate tab view as selected.
     */
    private fun updateTabSelection(gameID: Int) {
        // Both tabs are cleared first, so a flag other than 0 or 1 leaves neither tab selected.
        firstTabView?.isSelected = false
        secondTabView?.isSelected = false
        when (gameID) {
            0 -> {
                firstTabView?.isSelected = true
            }
            1 -> {
                secondTabView?.isSelected = true
            }
        }
    }

    /**
     * Refreshes selected tab based on current game.
     */
    fun refreshSelectedTab() {
        val gameId = GameManager.getInstance().getCurrentSubGameId()
        // A null flag returns early and keeps the previous selection.
        val flag = GameCustomHelper.getGameFlag(gameId) ?: return
        updateTabSelection(flag)
    }

    /**
     * 左侧 tab：切到主游戏（标记 0）
     */
    fun selectLeft() = registerPCGameListener()

    /**
     * 右侧 tab：切到副游戏（标记 1）
     */
    fun selectRight() = registerMGameListener()

    fun refresh() = refreshSelectedTab()

    companion object {
        /**
         * Performs the actual game switch operation.
         */
        fun switchSubGame3(gameID: Int) {
            GameManager.getInstance().switchSubGame(gameID)
        }
    }
}
