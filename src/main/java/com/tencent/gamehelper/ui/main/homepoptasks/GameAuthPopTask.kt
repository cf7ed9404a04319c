/*
 * Decides at startup whether to show a game-data authorization prompt as part of the home pop-up
 * queue. A boolean resource chooses between two flows. The first shows a new-user dialog or a
 * server-checked authorization dialog; the second shows a confirm dialog for the gathered
 * sub-games. Each shown dialog sets the AUTHORIZATION_ONCE_310 flag and finishes the task from its
 * close callbacks. The server check is asynchronous, so the task reports that it is waiting before
 * the answer arrives.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.dialog.ConfirmDialogs
import com.tencent.gamehelper.dialog.CustomDialogFragment
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.router.RouterHelper
import com.tencent.gamehelper.settings.ColorIds
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationFragmentDialog
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager
import com.tencent.gamehelper.utils.PopTaskManager
import com.tencent.gamehelper.utils.ResourceAccess

class GameAuthPopTask(private var activity: FragmentActivity) : PopTaskManager.PopTask("GameAuto") {

    override fun shouldWait(): Boolean {
        return checkAuthorizationNeeded(activity)
    }

    /**
     * Returns true whenever completion will be signalled later through notifyFinished, and returns
     * false, without notifying, when nothing is shown.
     */
    private fun checkAuthorizationNeeded(activity: FragmentActivity): Boolean {
        TLog.d("GameAuthPopTask", "checkAuthorizationIsNeedShow:" + Thread.currentThread().name)
        val isHasShow = ConfigStore.getInstance().getBooleanOrDefault("AUTHORIZATION_ONCE_310", false)
        if (ResourceAccess.getBooleanOr(activity, ColorIds.colorLC, false)) {
            val isNewUser = AccountManager.getLoginAccount()?.isNew
            TLog.d("GameAuthPopTask", "checkAuthorizationIsNeedShow isNewUser:" + isNewUser + ", isHasShow:" + isHasShow + " ")
            // isNew is nullable, so a missing login account counts as not new. New users get the
            // dialog on every call, because this path writes the once-flag but does not check it.
            if (isNewUser == true) {
                AuthorizationFragmentDialog.showForNewUser(activity) { notifyFinished() }
                ConfigStore.getInstance().putBooleanSync("AUTHORIZATION_ONCE_310", true)
                return true
            } else if (!isHasShow) {
                // The result arrives in a callback, so the authorized, not-authorized and error
                // paths must each end in notifyFinished. An isAuth of null or false is treated as
                // not authorized and shows the dialog.
                AuthorizationManager.checkIsAuth({ isAuth ->
                    TLog.d("GameAuthPopTask", "checkIsAuth is game isAuth:" + isAuth)
                    if (isAuth != true) {
                        AuthorizationFragmentDialog.show(activity, "main_auth_dialog") { this@GameAuthPopTask.notifyFinished() }
                        ConfigStore.getInstance().putBooleanSync("AUTHORIZATION_ONCE_310", true)
                    } else {
                        notifyFinished()
                    }
                }, { onError: ErrorInfo ->
                    TLog.e("GameAuthPopTask", "checkIsAuth error:" + onError)
                    this@GameAuthPopTask.notifyFinished()
                })
                return true
            }
        } else {
            val gameIds = GameManager.getInstance().getGatherSubGameIds()
            // Prompts only when the flag is unset and at least one gathered sub-game id exists; a
            // null or empty list skips the prompt and falls through to return false.
            if (!isHasShow && gameIds != null && gameIds.size > 0) {
                ConfirmDialogs.showDialog(
                    activity,
                    "信息授权",
                    "我们会收集您游戏账号中的好友信息和游戏数据，以便您或其他用户能够查看，您可以到侧边栏-设置-游戏信息授权中修改授权。",
                    "知道了",
                    "去看看",
                    null,
                    { _ ->
                        RouterHelper.openGameAuthorization(activity, gameIds)
                        // After routing to the authorization page, cancelAll on the manager, when
                        // one is attached, drops the pop tasks still queued.
                        getManager()?.cancelAll()
                    },
                    false,
                    "main_auth_dialog",
                    object : CustomDialogFragment.DialogActionListener {
                        // Dismiss and cancel both finish the task, so the queue continues however
                        // the dialog closes.
                        override fun onDismiss() {
                            this@GameAuthPopTask.notifyFinished()
                        }

                        override fun onCancel() {
                            this@GameAuthPopTask.notifyFinished()
                        }
                    }
                )
                ConfigStore.getInstance().putBooleanSync("AUTHORIZATION_ONCE_310", true)
                TLog.d("GameAuthPopTask", "checkAuthorizationIsNeedShow show :" + gameIds.size)
                return true
            }
        }

        TLog.d("GameAuthPopTask", "checkAuthorizationIsNeedShow isHasShow :" + isHasShow)
        return false
    }

    companion object GameAuthCompanion {
    }
}
