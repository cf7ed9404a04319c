/*
 * Asks the server which menu buttons carry red dots for the current user and game, and stores the
 * answer in ConfigStore. fetchRedPoint sends ButtonRedDotScene with priority. The callback acts
 * only when both the scene ID and the error code are zero. It then sets HAS_RED_POINT_TIPS, posts
 * ON_SLIDE_MENU_ITEM_MOD, and updates the home-page settings red-dot flag, using a timestamp to
 * decide when to change it.
 */
package com.tencent.gamehelper.ui.main

import android.text.TextUtils
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.netscene.BaseNetScene
import com.tencent.gamehelper.netscene.ButtonRedDotScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.SceneResultListener

class RedPointHelper() {

    fun fetchRedPoint() {
        val userID = AccountManager.getUserIdAsLong()
        val currentGameId = AccountMgr.getInstance().getCurrentGameId()
        val scene: BaseNetScene = ButtonRedDotScene(userID, currentGameId)
        scene.setCallback(responseCallback)
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    companion object {}

    private val responseCallback: SceneResultListener? =
        SceneResultListener { sceneId, errorCode, errorMessage, requestScene, data ->
            if (sceneId == 0 && errorCode == 0) {
                val jsonRoot = requestScene.optJSONObject("data")
                if (jsonRoot != null) {
                    val redDotArray = jsonRoot.optJSONArray("redDotBtnIds")
                    // A missing or empty redDotBtnIds array clears the tip flag. In both cases the
                    // menu event is posted, so listeners read the flag again.
                    if (redDotArray != null && redDotArray.length() > 0) {
                        ConfigStore.getInstance().putBooleanSync("HAS_RED_POINT_TIPS", true)
                        EventCenter.getInstance().postEventWithData(EventId.ON_SLIDE_MENU_ITEM_MOD)
                    } else {
                        ConfigStore.getInstance().putBooleanSync("HAS_RED_POINT_TIPS", false)
                        EventCenter.getInstance().postEventWithData(EventId.ON_SLIDE_MENU_ITEM_MOD)
                    }

                    val redDotSetting = jsonRoot.optJSONObject("redDotSetting")
                    val localTimeStamp = ConfigStore.getInstance()
                        .getStringOrDefault("HOME_PAGE_SETTING_RED_POINT_TIME_STAMP", "")
                    if (redDotSetting != null) {
                        val isShow = redDotSetting.optInt("isShow", 0)
                        val timeStamp = redDotSetting.optString("timeStamp", "")
                        // isShow is applied only for a new, non-empty timestamp. With local "100"
                        // and server "101" and isShow 1, the flag is set to true; with server
                        // "100", the flag stays as it is.
                        if (!TextUtils.isEmpty(timeStamp) && timeStamp != localTimeStamp) {
                            ConfigStore.getInstance().putBooleanSync("HOME_PAGE_SETTING_RED_POINT_IS_SHOW", isShow == 1)
                        }
                        // Stored whenever redDotSetting exists, so an empty server timestamp also
                        // replaces the local one.
                        ConfigStore.getInstance().putStringSync("HOME_PAGE_SETTING_RED_POINT_TIME_STAMP", timeStamp)
                    }
                }
            }
        }
}
