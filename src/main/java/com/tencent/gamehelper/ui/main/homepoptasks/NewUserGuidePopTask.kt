/*
 * Home popup task that shows the new-user guide pages when the guide switch is on and the guide
 * image data differs from what was stored for the current game. It reads the guide image data
 * through runAsyncSimple and compares the result with the saved string. It then either starts
 * GuideActivity or finishes at once. When the guide is started, the task ends only when a
 * NEW_USER_GUIDE_FINISH event reaches the event helper.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import android.app.Activity
import com.tencent.common.log.TLog
import com.tencent.common.util.ktx.runAsyncSimple
import com.tencent.gamehelper.ResColors
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.ui.main.GuideActivity
import com.tencent.gamehelper.ui.main.mainhelper.GuideResourceHelper
import com.tencent.gamehelper.utils.PopTaskManager
import com.tencent.gamehelper.utils.ResourceAccess

/**
 * 新用户指南页任务
 */
class NewUserGuidePopTask(val activity: Activity) : PopTaskManager.PopTask("NewUserGuide") {
    /**
     * Registered when the task is built, so the guide screen's finish event can end this task; run
     * unregisters it after calling super.run().
     */
    private val eventHelper = EventCenter.newHelper()
        .registerEventIds(EventId.NEW_USER_GUIDE_FINISH)
        .addEventIdHandler { eventId, _ ->
            if (eventId == EventId.NEW_USER_GUIDE_FINISH) {
                notifyFinished()
            }
        }
    override fun shouldWait(): Boolean {
        val shouldShow =
            if (ResourceAccess.getBooleanOr(activity, ResColors.newUserGuideSwitch, false)) true else false
        if (!shouldShow) {
            TLog.d(TAG, "should not show new user guide")
            return false
        }

        // The key is per game, e.g. game id 20001 gives KEY_GAME_ALREADY_GUIDE20001, so each game
        // tracks its own guide state.
        val guideString = "KEY_GAME_ALREADY_GUIDE${GameRegistry.getCurrentGameId()}"
        val resId = GuideResourceHelper.getGuideArrayResId(activity)
        // A resource id of 0 means no guide array exists; returning false lets the queue move on
        // without waiting.
        if (resId == 0) {
            TLog.d(TAG, "have not guidImageResId")
            return false
        }

        // An empty id list also ends the check with false, so images are read only when there is
        // something to show.
        val ids = GuideResourceHelper.collectGuideResIds(activity, resId)
        if (ids.isEmpty()) {
            TLog.d(TAG, "have not guide images")
            return false
        } else {
            runAsyncSimple(
                {
                    GuideResourceHelper.readGuideImageData(activity, ids)
                },
                { result ->
                    // 读取数据后，从本地存储中读取上次的数据，如果不一致，则显示新手引导。
                    val local = ConfigStore.getInstance().getString(guideString)
                    // Any difference from the stored data shows the guide; the new data is saved
                    // synchronously right after, so the same images are not shown twice.
                    if (result != local) {
                        GuideActivity.startGuide(activity, 8000, ids)
                        ConfigStore.getInstance().putStringSync(guideString, result)
                    } else {
                        TLog.d(TAG, "user guid have showed, skip")
                        notifyFinished()
                    }
                })

            return true
        }

    }

    override fun run() {
        super.run()
        eventHelper.unregisterEvents()
    }
    companion object {
        private const val TAG = "NewUserGuidePopTask"
    }
}
