/*
 * Exposes skin configuration to Flutter through two synchronous channel methods. One returns the
 * attributes of the current skin and the other those of a given game's skin, and either result is
 * null when no skin is found.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.skin.ConfigSkinManager
import com.tencent.native_channel.NativePlugin

class ConfigSkinManagerPlugin : NativePlugin() {

    companion object {}

    override fun onRegisterMethodCallHandler() {
        super.onRegisterMethodCallHandler()
        registerSyncMethod("getCurrentConfigSkin") {
            ConfigSkinManager.getCurrentSkin()?.skinAttrs
        }

        registerSyncMethod("getSkinConfig") {
            val gameId = getInt("gameId")
            // A gameId of 0 falls back to the current sub-game id, so passing 0 asks for the
            // current sub-game's skin.
            val realGameId = if (gameId == 0) { GameManager.getInstance().currentSubGameId } else gameId
            ConfigSkinManager.getSkin(realGameId)?.skinAttrs
        }
    }

}
