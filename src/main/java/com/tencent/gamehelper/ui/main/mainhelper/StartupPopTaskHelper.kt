/*
 * Builds the home startup popup queue in a PopTaskManager keyed "home". Tasks are added in this
 * order: the optional new-user guide, game selection and game authorization, then either only the
 * account-binding popup or the ad, lucky-moment, teen-mode and auto-sign-in tasks. Each instance
 * owns its own manager, so tasks added through showGuide go only to that instance's queue.
 */
package com.tencent.gamehelper.ui.main.mainhelper

import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.ResColors
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.ui.main.homepoptasks.AccountBindingPopTask
import com.tencent.gamehelper.ui.main.homepoptasks.AutoSignInPopTask
import com.tencent.gamehelper.ui.main.homepoptasks.GameAuthPopTask
import com.tencent.gamehelper.ui.main.homepoptasks.HomePopAdTask
import com.tencent.gamehelper.ui.main.homepoptasks.LuckyMomentPopupTask
import com.tencent.gamehelper.ui.main.homepoptasks.NewUserGuidePopTask
import com.tencent.gamehelper.ui.main.homepoptasks.SelectGamePopTask
import com.tencent.gamehelper.ui.main.homepoptasks.TeenModeCheckPopTask
import com.tencent.gamehelper.utils.PopTaskManager
import com.tencent.gamehelper.utils.ResourceAccess

/**
 * 启动弹窗管理器
 */
class StartupPopTaskHelper {

    companion object {
        const val TASK_KEY = "home"
    }

    private val popTaskManager = PopTaskManager(TASK_KEY)

    /**
     * 添加弹窗任务（内部方法）
     */
    private fun addPopTask(task: PopTaskManager.PopTask) {
        popTaskManager.addTask(task)
    }

    /**
     * 添加启动弹窗任务
     */
    fun showGuide(activity: FragmentActivity) {
        TLog.d("StartupPopTaskHelper", "showGuide")
        // 开关开启时添加新用户引导
        if (ResourceAccess.getBooleanOr(activity, ResColors.newUserGuideSwitch, false)) {
            addPopTask(NewUserGuidePopTask(activity))
        }
        // 选择游戏
        addPopTask(SelectGamePopTask(activity))
        // 游戏授权
        addPopTask(GameAuthPopTask(activity))
        // 需要账号绑定时只添加账号绑定弹窗
        if (shouldShowAccountBinding(activity)) {
            // Returning here skips the ad, lucky-moment, teen-mode check and auto sign-in tasks
            // for this start.
            addPopTask(AccountBindingPopTask(activity))
            return
        }
        addPopTask(HomePopAdTask(activity))
        // 幸运时刻
        addPopTask(LuckyMomentPopupTask(activity))
        // 青少年模式检测
        addPopTask(TeenModeCheckPopTask())
        // 自动签到弹窗
        addPopTask(AutoSignInPopTask(activity))
    }

    /**
     * 是否显示账号绑定弹窗推荐
     * 需要满足: 开关开启 & 没有展示过引导 & 未绑定
     */
    private fun shouldShowAccountBinding(activity: FragmentActivity): Boolean {
        if (!ResourceAccess.getBooleanOr(activity, ResColors.accountBindingSwitch, false)) {
            return false
        }
        val hasBind = AccountManager.ipidHasBand
        // A missing key reads as false, so the popup stays eligible until
        // KEY_HAS_SHOW_ACCOUNT_BINDING is stored as true.
        val hasShowDialog = ConfigStore.getInstance()
            .getBooleanOrDefault("KEY_HAS_SHOW_ACCOUNT_BINDING", false)
        return !hasBind && !hasShowDialog
    }
}
