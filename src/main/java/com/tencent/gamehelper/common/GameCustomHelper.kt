/*
 * Maps the current game, as reported by GameRegistry and GameManager, to per-game home page
 * choices and to fixed integer codes. Every method reads that global state at call time and keeps
 * none of its own, so a result always follows whatever game is current at the moment of the call.
 */
package com.tencent.gamehelper.common

import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.modulebasecommon.ModuleConstants
import com.tencent.gamehelper.utils.ResourceAccess

object GameCustomHelper {

    enum class InfoItemStyle {
        DEFAULT,
        CF_STYLE,
        DNF_STYLE
    }

    enum class HomeDefaultChannel {
        CHOICENESS,
        SECOND
    }

    enum class HomeBannerClipStyle {
        NONE,
        CF_STYLE,
        DNF_STYLE
    }

    /**
     * 侧滑btn按钮状态
     */
    enum class SlideMenuButtonBtnState {
        NONE,
        SWITCH_GAME
    }


    /**
     * 首页默认频道 choiceness:精选，second:二级频道
     */
    @JvmStatic
    fun getDefaultChannel(): HomeDefaultChannel =
        if (GameRegistry.isGame1006() || GameRegistry.isGame1001()) {
            HomeDefaultChannel.SECOND
        } else {
            HomeDefaultChannel.CHOICENESS
        }
    /**
     * 是否展示自定义的助手
     */
    fun shouldShowCustomHelper() : Boolean {
        // For game 1003 the sub-game check comes first and beats the resource flag: sub-game 10013
        // always gives false.
        if(GameRegistry.isGame1003()) {
            if(GameManager.getInstance().getCurrentSubGameId() == 10013) {
                return false
            }
        }
        // Otherwise the answer is a boolean resource read through the app context, with false as
        // the fallback.
        return ResourceAccess.getBooleanOr(
            AppContextHolder.getContext(),
            ModuleConstants.customHelperFlag,
            false
        )
    }
    /**
     * 首页banner 裁剪样式
     */
    fun getBannerClipStyle(): HomeBannerClipStyle {
        return when {
            GameRegistry.isGame1001() -> HomeBannerClipStyle.CF_STYLE
            GameRegistry.isGame1006() -> HomeBannerClipStyle.DNF_STYLE
            else -> HomeBannerClipStyle.NONE
        }
    }

    /**
     * DNF 或飞车 IP 下，gameId 为对应子游戏时返回 0，否则返回 1；其他情况返回 null
     */
    fun getGameFlag(gameId: Int): Int? {
        return when {
            // isDNFIP is tested before isSpeedIP, so the DNF branch wins if both hold; e.g. under
            // DNF, gameId 10014 gives 0 and 10013 gives 1.
            GameManager.isDNFIP() -> if (gameId == 10014) 0 else 1
            GameManager.isSpeedIP() -> if (gameId == 10013) 0 else 1
            else -> null
        }
    }

    /**
     * 根据当前游戏 IP 把对应的编号交给 handler，其他游戏不回调
     */
    fun dispatchSecondaryCode(
        handler: (Int) -> Unit
    ) {
        val gameId: Int? = when {
            GameManager.isDNFIP() -> 20014
            GameManager.isSpeedIP() -> 20006
            else -> null
        }
        // When neither IP matches, the code stays null and handler is never called, so callers
        // must not wait on a callback.
        gameId?.let { code ->
            handler(code)
        }
    }

    /**
     * 根据当前游戏 IP 把对应的子游戏 ID 交给 handler，其他游戏不回调
     */
    fun dispatchPrimaryCode(
        handler: (Int) -> Unit
    ) {
        val gameId: Int? = when {
            // These are the same ids getGameFlag maps to 0, checked in the same order, so passing
            // this code to getGameFlag yields 0.
            GameManager.isDNFIP() -> 10014
            GameManager.isSpeedIP() -> 10013
            else -> null
        }
        gameId?.let { code ->
            handler(code)
        }
    }

}
