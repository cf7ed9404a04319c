/*
 * Serves game settings to the Flutter side as synchronous named handlers, and each handler's last
 * expression becomes that call's result. Most handlers read typed values from
 * GameSettingCacheManager by string key. One handler builds a per-game menu map from the
 * GameManager item, and another reports a side-menu red-dot flag. Arguments are read with
 * fallbacks: a missing key becomes an empty string and a missing default becomes zero.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.common.util.ktx.parseJsonArray
import com.tencent.common.util.ktx.parseJsonObject
import com.tencent.common.util.ktx.toList
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.base.ui.SlideMenuManager
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.native_channel.NativePlugin

class GameSettingManagerPlugin : NativePlugin() {
    companion object{
        const val ZERO = 0
    }

    /**
     * Yields null when no game item exists for gameId. Otherwise it yields a map with all four
     * keys present, where any absent or unparsable config string leaves that entry as null instead
     * of dropping it.
     */
    private fun getGameSettingMap(gameId:Int):Map<String,Any?>?{
        return GameManager.getInstance().getGameItemById(gameId)?.let {
            val map = mutableMapOf<String,Any?>()
            // The slide config is stored as a JSON array string and is turned into a plain list
            // before it is returned.
            map["sideMenus"] = parseJsonArray(it.f_slideConfig)?.toList()
            map["hasTabbar"] = it.f_menu
            map["tabbarMenus"] = parseJsonArray(it.f_menuConfig)?.toList()
            map["infoNewsConfig"] = parseJsonObject(it.f_infoNewsConfig)
            map
        }
    }
    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("getString"){
            // A missing key is not rejected; the empty string is still passed to the cache lookup.
            val key = getArgument<String>("key") ?: ""
            val defaultValue = getArgument<String>("defaultValue") ?: ""
            GameSettingCacheManager.getString(key,defaultValue)
        }
        registerSyncMethod("getList"){
            val key = getArgument<String>("key") ?: ""
            GameSettingCacheManager.getArrayList(key)
        }
        registerSyncMethod("getInt"){
            val key = getArgument<String>("key") ?: ""
            // Without a defaultValue argument, 0 is passed as the default, so a call carrying only
            // a key falls back to 0.
            val defaultValue = getArgument<Int>("defaultValue") ?: ZERO
            GameSettingCacheManager.getInt(key,defaultValue)
        }
        registerSyncMethod("getDouble"){
            val key = getArgument<String>("key") ?: ""
            val defaultValue = getArgument<Double>("defaultValue") ?: ZERO.toDouble()
            GameSettingCacheManager.getDouble(key,defaultValue)
        }
        registerSyncMethod("getJSONObject"){
            val key = getArgument<String>("key") ?: ""
            GameSettingCacheManager.getJsonObject(key)
        }
        registerSyncMethod("getGameSetting"){
            // When the caller sends no gameId, the game currently selected in GameRegistry is
            // used.
            val gameId = getArgument<Int>("gameId") ?: GameRegistry.getCurrentGameId()
            getGameSettingMap(gameId)
        }
        registerSyncMethod("getNeedShowRedDotOnSideMenu"){
            // This is true only when the current user has at least one red dot counted for the
            // side menu.
            SlideMenuManager.getInstance().getRedDotCount(AccountManager.getUserId()) > 0
        }
        registerSyncMethod("getNeedShowRedDotOnSideMenu"){
            SlideMenuManager.getInstance().getRedDotCount(AccountManager.getUserId()) > 0
        }

    }
}
