/*
 * Home popup task that signs in for the current sub-game unless it is already signed in today,
 * holding the queue until AutoSignInManager reports completion.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.ui.autosignin.AutoSignInManager
import com.tencent.gamehelper.utils.PopTaskManager

/**
 * 自动签到任务
 * 在首页显示时自动检查子游戏签到状态并完成签到
 */
class AutoSignInPopTask(private val activity: FragmentActivity) : PopTaskManager.PopTask("AutoSignIn") {

    override fun shouldWait(): Boolean {
        TLog.d(TAG, "checking auto sign in: ${Thread.currentThread().name}")
        
        val gameId = GameManager.getInstance().currentSubGameId
        
        // 检查今天是否已签到
        if (AutoSignInManager.isSignedInToday(gameId)) {
            TLog.d(TAG, "子游戏 $gameId 今天已签到，跳过")
            return false
        }

        // onComplete is this task's only finish path, so the queue waits until the manager calls
        // it.
        AutoSignInManager.checkAndSignIn(activity, gameId, object : AutoSignInManager.Callback2 {
            override fun onComplete() {
                notifyFinished()
            }
        })
        
        return true
    }

    companion object {
        private const val TAG = "AutoSignInPopTask"
    }
}
