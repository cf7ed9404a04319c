/*
 * Opens the moment editor in answer to a gotoEditMoment call on the native channel. The handler
 * reads circle, topic, game, prefilled content and flags from the arguments. It acts only when
 * both the team-code check and the circle-answer check return false. In that case it picks, in
 * order: a toast with the limit text, the posting selection dialog, or one of three
 * SubmitMomentBaseActivity entry points chosen by whether a circle id or a topic name was given.
 */
package com.tencent.gamehelper.flutter.plugin

import android.app.Activity
import android.text.TextUtils
import com.tencent.gamehelper.manager.CircleAnswerManager
import com.tencent.gamehelper.modulebasecommon.CommonPrefKeys
import com.tencent.gamehelper.router.MomentRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity
import com.tencent.gamehelper.utils.ResourceAccess
import com.tencent.gamehelper.utils.TeamCodeUtil
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONObject
import java.util.HashMap

class MomentManagerPlugin : GHPBasePlugin() {

    companion object {

        const val NAME = "MomentManager"

        /**
         * Value of the source argument that lets the selection dialog replace the editor.
         */
        const val SHOW_SELECTION_EDIT_SOURCE = 1

        /**
         * Entrance configuration id under which that dialog is shown.
         */
        const val PUB_MOMENT_ENTRANCE_TYPE = 1 //发帖入口
    }

    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("gotoEditMoment") {
            // The circle id arrives as a string. When absent it becomes 0, which sends the call to
            // the topic or plain path further down.
            val circleId = getArgument<String>("circleId")?.toLongOrNull() ?: 0L
            val limitDesc = getArgument<String>("limitDesc")
            val defaultEditType = getArgument<Int>("defaultEditType")
            val topicName = getArgument<String>("topicName")
            // A missing or non-integer gameId falls back to 0, so "abc" gives 0.
            val gameId = getArgument<String>("gameId")?.toIntOrNull() ?: 0
            val content = getArgument<HashMap<String, Any>>("content")
            // The prefilled content map is turned into JSON text for the editor; absent content
            // stays null.
            val defaultContent = if (content == null) null else JSONObject(content).toString()
            val enableEmojiOnly = getArgument<Boolean>("enableEmojiOnly") ?: false
            val source = getArgument<Int>("source")
            val showMomentSubDialog = when {
                source == null || source != SHOW_SELECTION_EDIT_SOURCE -> false
                else -> true
            }
            val exchangeSaleItem = getArgument<HashMap<String, Any>>("exchangeSaleItem")
            // Passed to every editor entry point. It is empty unless exchangeSaleItem was
            // supplied.
            val extras = HashMap<String, Any>()
            if(exchangeSaleItem != null) {
                extras["exchangeSaleItem"] = exchangeSaleItem
            }
            val ctx = this@MomentManagerPlugin.getCustomContext()
            if (!TeamCodeUtil.isTeamCodeAllowed(ctx) && !CircleAnswerManager.getInstance(ctx).needAnserAndgo(ctx, circleId)) {
                // Reported as soon as both checks pass, before any outcome below, the toast
                // included.
                GameStat.reportEventInverted("23508", "610")
                // A non-empty limitDesc ends the call with the toast, so no dialog or editor
                // opens.
                if (!TextUtils.isEmpty(limitDesc)) {
                    TGTToast.showToast(limitDesc)
                    return@registerSyncMethod
                }

                if (showMomentSubDialog) {
                    // 入口配置为发帖入口时改为弹出发帖选择框
                    val configId = ResourceAccess.getIntOr(ctx, CommonPrefKeys.ENTRANCE_CONFIG_ID, 0)
                    if (configId == PUB_MOMENT_ENTRANCE_TYPE) {
                        MomentRouter.showMomentSubDialog(ctx as Activity)
                        return@registerSyncMethod
                    }
                }

                // 只区分回答类型(2)与普通类型(0)
                val editType = if (defaultEditType != null && defaultEditType == 2) 2 else 0
                val showAnswerUpEditor = editType == 2
                // Circle id takes precedence over topic name. With circleId 5 and a topic given,
                // the circle editor opens and reportEvent23803 runs. The topic editor opens only
                // when circleId is 0 or less.
                if (circleId > 0) {
                    SubmitMomentBaseActivity.startSubmitMoment(
                        ctx,
                        circleId,
                        editType,
                        extras,
                        gameId,
                        defaultContent,
                        enableEmojiOnly
                    )
                    StatsReporter.reportEvent23803()
                } else if (!TextUtils.isEmpty(topicName)) {
                    SubmitMomentBaseActivity.startTopicSubmit(
                        ctx,
                        topicName,
                        editType,
                        extras,
                        gameId,
                        defaultContent,
                        enableEmojiOnly
                    )
                }else {
                    // Only the plain path checks canSubmitAnswer, using the plugin's activity
                    // rather than ctx. A false result ends the call with nothing opened.
                    if (showAnswerUpEditor) {
                        if (!SubmitMomentBaseActivity.canSubmitAnswer(this@MomentManagerPlugin.activity)) return@registerSyncMethod
                    }
                    SubmitMomentBaseActivity.startSubmitWithExtra(
                        ctx,
                        editType,
                        extras,
                        gameId,
                        defaultContent,
                        enableEmojiOnly
                    )
                }
            }
        }
    }
}
