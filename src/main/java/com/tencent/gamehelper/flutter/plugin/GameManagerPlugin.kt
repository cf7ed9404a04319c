/*
 * Answers named synchronous calls from a native channel with game-selection data read from
 * GameRegistry, GameManager and AccountMgr. Each call returns a plain value, a list or a map. The
 * handlers keep no state of their own, so every call reads the shared managers again. Handlers
 * that take an argument read "gameId" and fall back to DEFAULT_GAME_ID when it is absent. Only
 * switchGame changes anything, and it hands that work to the thread pool rather than doing it
 * inline.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.ui.main.SubGameSwitchHelper
import com.tencent.native_channel.NativePlugin

class GameManagerPlugin : NativePlugin() {

    companion object {
        /**
         * Fallback used when a call supplies no "gameId"; the lookups then run with this id like
         * any other.
         */
        const val DEFAULT_GAME_ID = 0
    }

    /**
     * Each name maps to its own independent lambda, so the order of registration carries no
     * meaning.
     */
    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("getCGameId") {
            GameRegistry.getCurrentGameId()
        }
        registerSyncMethod("getHostGameId") {
            GameRegistry.cgameKeyId
        }
        registerSyncMethod("getCurrentGameId") {
            GameManager.getCGameId()
        }
        registerSyncMethod("getCurrentSubGameId") {
            GameManager.getInstance().getCurrentSubGameId()
        }
        registerSyncMethod("getGatherSubGameIds") {
            GameManager.getInstance().getGatherSubGameIds()
        }
        registerSyncMethod("isGameAddedById") {
            val gameId = getArgument<Int>("gameId") ?: DEFAULT_GAME_ID
            // Yields false both when no selected item has this id and when the selected list
            // itself is null.
            GameManager.getInstance().getSelectedGatherSubGameItems()?.any { it.f_gameId == gameId } ?: false
        }
        registerSyncMethod("getGameMenuConfig") {
            val infoGameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId
            // For a gather game the registry's current id replaces the id from the account's
            // current game info.
            val gameId = if (GameManager.isGatherGame()) {
                GameRegistry.getCurrentGameId()
            } else {
                infoGameId
            }
            // An unknown game id and a null menu config both come back as an empty string.
            GameManager.getInstance().getGameItemById(gameId)?.f_menuConfig ?: ""
        }
        registerSyncMethod("switchGame") {
            val gameId = getArgument<Int>("gameId") ?: DEFAULT_GAME_ID
            // The switch is only posted, so the handler returns before it runs and the caller
            // learns nothing about whether it succeeded.
            ThreadPool.post {
                SubGameSwitchHelper.switchSubGame3(gameId)
            }
        }
        registerSyncMethod("getSubGameGameParams") {
            GameManager.getInstance().getCurrentSubGameItem()?.f_param ?: ""
        }
        registerSyncMethod("getGameItem") {
            val gameId = getArgument<Int>("gameId") ?: DEFAULT_GAME_ID
            // An unknown id yields null; otherwise the item's fields are copied into a map whose
            // keys drop the f_ prefix, except f_icon3, which stays "icon3".
            GameManager.getInstance().getGameItemById(gameId)?.run {
                mapOf(
                    "gameId" to f_gameId,
                    "gameName" to f_gameName,
                    "nickName" to f_nickName,
                    "isSelected" to f_isSelected,
                    "gameLogo" to f_gameLogo,
                    "bigGameLogo" to f_bigGameLogo,
                    "icon3" to f_icon3,
                    "chat" to f_chat,
                    "role" to f_role,
                    "menu" to f_menu,
                    "background" to f_background,
                    "order" to f_order,
                    "param" to f_param,
                    "chatText" to f_chatText,
                    "gameType" to f_gameType,
                    "shortDesc" to f_shortDesc,
                    "urlParam" to f_urlParam,
                    "isGather" to f_isGather,
                    "gatherGameIds" to f_gatherGameIds,
                    "isPlay" to f_isPlay,
                    "hasGameFriend" to f_hasGameFriend,
                    "hasChatRoom" to f_hasChatRoom,
                    "loadRoleModeLikePc" to f_loadRoleModeLikePc,
                    "guideImg" to f_guideImg,
                    "canChatWhenNoRole" to f_canChatWhenNoRole
                )
            }
        }
    }

}
