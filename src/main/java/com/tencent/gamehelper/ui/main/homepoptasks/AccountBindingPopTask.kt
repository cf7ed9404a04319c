/*
 * Home popup task that shows the account-binding dialog to a logged-in user on a live activity,
 * records in ConfigStore that it was shown, and reports finished right away.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.ui.login.acctbinding.AccountBindingDialog
import com.tencent.gamehelper.utils.PopTaskManager

/**
 * 账号绑定提示弹窗任务
 * 用户已登录时显示账号绑定弹窗，并记录已展示过
 */
class AccountBindingPopTask(private val activity: FragmentActivity) : PopTaskManager.PopTask("AccountBinding") {

    override fun shouldWait(): Boolean {
        TLog.d(TAG, "checking account binding dialog: ${Thread.currentThread().name}")
        
        // 检查Activity是否处于有效状态
        if (activity.isFinishing || activity.isDestroyed) {
            TLog.d(TAG, "Activity 已销毁，不显示账号绑定弹窗")
            return false
        }

        val loginAcct = AccountManager.getLoginAccount()
        if (loginAcct == null) {
            TLog.d(TAG, "用户未登录，不显示账号绑定弹窗")
            return false
        }

        // The task finishes right after showing the dialog, not when it closes, so the queue does
        // not wait for the user.
        AccountBindingDialog.show(activity.supportFragmentManager, 1)
        val key = "KEY_HAS_SHOW_ACCOUNT_BINDING"
        // The flag is written synchronously; nothing in this class reads it back.
        ConfigStore.getInstance().putBooleanSync(key, true)
        notifyFinished()
        return true
    }

    companion object {
        private const val TAG = "AccountBindingPopTask"
    }
}
