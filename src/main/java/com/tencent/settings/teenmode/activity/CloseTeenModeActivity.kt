/*
 * Lets the user turn teen mode off after proving the password. Auto-enabled accounts are turned
 * away at once; otherwise a password fragment is shown whose primary action passes through the
 * local PasswordLock, then verifyPassword, then closeTeenMode, so closing is only requested after
 * verification succeeds. Success finishes the screen and posts TeenModeChangeEvents(false), which
 * other screens such as the close-tip dialog listen for.
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.router.PageRouter
import com.tencent.gamehelper.settings.StringIds
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.PasswordLock
import com.tencent.settings.teenmode.TeenModeAutoEnableCoordinator
import com.tencent.settings.teenmode.TeenModeManager
import com.tencent.settings.teenmode.fragment.BasePasswordFragment
import com.tencent.settings.teenmode.fragment.PasswordConfig
import com.tencent.settings.teenmode.repo.TeenModeRepo
import com.tencent.settings.teenmode.view.PasswordInputView

class CloseTeenModeActivity : BaseActivity() {

    /**
     * Created on first use with this activity as context, and shared by the primary action and the
     * verify callbacks.
     */
    private val lockManager by lazy { PasswordLock.getInstance(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(StringIds.teen_mode_title)
        // Auto-enabled teen mode cannot be closed by the user, so the screen exits before any
        // password fragment is attached.
        if (TeenModeAutoEnableCoordinator.isInTeenMode()) {
            TGTToast.showToast("当前账号已被识别为未成年人，未成年人模式已自动开启且不可自行关闭。")
            finish()
            return
        }

        val fragment = BasePasswordFragment()
        fragment.setConfig(
            PasswordConfig(
                title = "验证身份",
                description = "输入密码验证身份(4位)",
                showActions = true,
                leftActionText = "忘记密码",
                rightActionText = "修改密码",
                onLeftAction = {
                    val url = TeenModeManager.getInstance().loadTeenModeInfo().resetPwdGuideUrl
                    if (url != null) {
                        PageRouter.openUrl(fragment.requireContext(), url)
                    }
                },
                onRightAction = {
                    UpdatePasswordActivity.start(fragment.requireContext())
                },
                onPrimaryAction = p@{ password ->
                    if (lockManager.isLocked()) {
                        fragment.passwordInputView.clear()
                        return@p
                    }
                    doCloseTeenMode(password, fragment.passwordInputView)
                }
            )
        )
        replaceFragment(fragment)
    }

    private fun doCloseTeenMode(password: String, passwordInputView: PasswordInputView) {
        // A successful verification resets the failure count before the close request is sent.
        TeenModeRepo.verifyPassword(password, onSuccess = { _: Any? ->
            lockManager.clearLock()
            TeenModeRepo.closeTeenMode(onSuccess = { _ ->
                GameStat.reportEvent("1000", "180012")
                finish()
                TGTToast.showToast(getString(StringIds.teen_mode_exit_success)) // 提示成功
                EventCenter.postEvent(TeenModeChangeEvents(false)) // 通知更新状态
            }, onError = {
                TGTToast.showToast(it.msg ?: getString(StringIds.teen_mode_exit_fail)) // 提示失败
            })
        }, onError = {
            if (TeenModeAutoEnableCoordinator.handlePasswordError(it)) {
                TGTToast.showToast("当前账号已被识别为未成年人，未成年人模式已自动开启且不可自行关闭。")
                finish()
            } else {
                // The server message is shown only when recordFailure returns false; in both cases
                // the input is cleared for the next attempt.
                if (!lockManager.recordFailure()) {
                    TGTToast.showToast(it.msg ?: "验证失败")
                }
                passwordInputView.clear()
            }
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CloseTeenModeActivity::class.java))
        }
    }
}
