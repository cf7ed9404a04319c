/*
 * Home popup task that, when the lucky-moment resource switch is on, asks LuckyMomentHelper for a
 * pending moment and shows it. Returning true from shouldWait keeps the queue waiting until one of
 * the two notifyFinished calls runs.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.ResColors
import com.tencent.gamehelper.luckymoment.LuckyMomentHelper
import com.tencent.gamehelper.utils.PopTaskManager
import com.tencent.gamehelper.utils.ResourceAccess

/**
 * 幸运时刻弹窗任务
 */
class LuckyMomentPopupTask(val activity: FragmentActivity) : PopTaskManager.PopTask("LuckyMoment"){
    override fun shouldWait(): Boolean {
        val shouldShow = if(ResourceAccess.getBooleanOr(activity, ResColors.luckyMomentSwitch, false)) true else false
        if (!shouldShow) {
            return false
        }
        showLuckyMoment()
        return true
    }

    private fun showLuckyMoment(){
        LuckyMomentHelper.isNeedShowLuckyMoment {
            if (it != null) {
                // The moment is marked shown only inside the show call's completion callback,
                // right before the task reports finished.
                LuckyMomentHelper.showLuckyMoment(activity, it) {
                    LuckyMomentHelper.markShown(it)
                    notifyFinished()
                }
            } else {
                // shouldWait has already returned true here, so the task must still report
                // finished or the queue keeps waiting.
                TLog.i(TAG, "Lucky moment is null, abandon show")
                notifyFinished()
            }
        }
    }

    companion object {
        private const val TAG = "LuckyMomentPopupTask"
    }
}
