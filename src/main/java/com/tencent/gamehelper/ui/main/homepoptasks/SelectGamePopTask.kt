/*
 * Home popup task that, only for the gather-type game build, loads a SelectGameGuideHelper by
 * class name and asks it whether to run the game-selection guide. The helper class is chosen by
 * isDNFIP and built with the activity. It is then given a listener wrapping this task. Its
 * checkGuideAndSelectGame result decides whether the queue waits.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import android.app.Activity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.ui.main.FragmentCallbacks
import com.tencent.gamehelper.utils.PopTaskManager

/**
 * 选择子游戏弹窗任务
 * 通过反射调用 SelectGameGuideHelper。
 */
class SelectGamePopTask(private var activity: Activity) : PopTaskManager.PopTask("SelectGame") {
    override fun shouldWait(): Boolean {
        // 只有在综合应用中才需要检查子游戏选择
        if (!GameManager.isCFTypeGatherGame()) {
            return false
        }
        return selectGameViaReflection()
    }

    private fun selectGameViaReflection(): Boolean {
        try {
            val helperClass = if (GameManager.isDNFIP()) {
                Class.forName("com.tencent.gamehelper.guide.game.SelectGameGuideHelper")
            } else {
                Class.forName("com.tencent.qt.sns.guide.game.SelectGameGuideHelper")
            }

            // 创建实例
            val constructor = helperClass.getConstructor(Activity::class.java)
            val guideHelper = constructor.newInstance(activity)

            // 设置回调
            val setListenerMethod =
                helperClass.getMethod("setOnGuideListener", FragmentCallbacks.Listener::class.java)
            // The listener is set before the check so the helper can report back to this task
            // through HomePopTaskCallback.
            setListenerMethod.invoke(guideHelper, guideListener)

            // 调用方法
            val checkMethod = helperClass.getDeclaredMethod("checkGuideAndSelectGame")
            // getDeclaredMethod finds only methods declared on this class, and isAccessible lets a
            // non-public one be invoked.
            checkMethod.isAccessible = true
            // A null or non-Boolean result counts as false, so the queue does not wait.
            val result = checkMethod.invoke(guideHelper) as? Boolean
            return result ?: false
        } catch (e: Exception) {
            TLog.e(TAG, "checkGuideAndSelectGame error:", e)
            return false
        }
    }

    /**
     * Initialised during construction, so it is set before shouldWait can pass it to the helper.
     */
    private val guideListener: FragmentCallbacks.Listener = HomePopTaskCallback(this)

    companion object {
        private const val TAG = "SelectGamePopTask"
    }
}
