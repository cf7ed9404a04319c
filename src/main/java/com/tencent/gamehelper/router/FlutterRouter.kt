/*
 * Picks the page implementation using remote boolean switches read from RDeliveryManager. When a
 * switch is on, the method opens the page through FlutterSchemeRouter with a query-string route
 * and returns true. When it is off, it opens nothing and returns false.
 */
package com.tencent.gamehelper.router

import android.content.Context
import android.net.Uri
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.shiply.RDeliveryManager

object FlutterRouter {
    fun openCircleDetail(context: Context, circleId: Long): Boolean {
        if (RDeliveryManager.getBoolByKey("isUseFlutterCircle")) {
            val curGameId = GameRegistry.getCurrentGameId()
            // Uses a fixed default name when the settings cache has no circle_name value.
            val circleName = GameSettingCacheManager.getString("circle_name", "圈子")

            FlutterSchemeRouter.openFlutterPage(context, "CircleDetailMomentListPage?cleId=$circleId&gameId=$curGameId&circleNickName=$circleName")
            return true
        }
        return false
    }

    fun openTopicDetail(context: Context, topicId: Long, titleName: String?): Boolean {
        if (RDeliveryManager.getBoolByKey("isUseFlutterTopic")) {
            // The game id here comes from the account's current sub-game, not from GameRegistry as
            // in openCircleDetail.
            FlutterSchemeRouter.openFlutterPage(context,"topicDetailPage?topicId=$topicId&titleName=${Uri.encode(titleName ?: "")}&gameId=${AccountMgr.getInstance().getCurrentSubGameId()}")
            return true
        }
        return false
    }
}
