/*
 * Walks the user through changing the teen-mode password in three screens: verify the original
 * password, enter a new one, then confirm it. Each screen is a new BasePasswordFragment, and the
 * PasswordConfig given to it has a primary-action callback that opens the next screen. The
 * original password is held in those callbacks and passed forward, so the final update call can
 * send both the old and the new password. lockManager controls verification: while it is locked,
 * no request is made, failures are recorded, and a successful check clears it. onCreate starts the
 * flow by showing the verify screen.
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.settings.R
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.PasswordLock
import com.tencent.settings.teenmode.TeenModeAutoEnableCoordinator
import com.tencent.settings.teenmode.fragment.BasePasswordFragment
import com.tencent.settings.teenmode.fragment.PasswordConfig
import com.tencent.settings.teenmode.repo.TeenModeRepo

class UpdatePasswordActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, UpdatePasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so PasswordLock.getInstance receives the activity only on first use, after the
     * activity has been constructed.
     */
    private val lockManager by lazy {
        PasswordLock.getInstance(this)
    }

    /**
     *  验证原密码页面
     */
    private fun showVerifyPasswordPage() {
        val fragment = BasePasswordFragment()
        fragment.setConfig(
            PasswordConfig(
                title = "请输入原密码",
                description = "输入密码验证身份(4位)",
                showActions = false,
                onPrimaryAction = { password ->
                    if (lockManager.isLocked()) {
                        // While locked, no verify request is sent and the typed digits are only
                        // cleared, so taps do nothing until the lock lifts.
                        fragment.passwordInputView.clearInput()
                        return@PasswordConfig
                    }

                    TeenModeRepo.verifyPassword(
                        password = password,
                        onSuccess = { _ ->
                            lockManager.clearLock()
                            showSetNewPasswordPage(password)
                        },
                        onError = {
                            if (TeenModeAutoEnableCoordinator.handlePasswordError(it)) {
                                // When handlePasswordError returns true, the whole flow ends: a
                                // toast is shown and the host activity finishes, and no failure is
                                // recorded.
                                TGTToast.showToast("当前账号已被识别为未成年人，未成年人模式已自动开启且不可自行关闭。")
                                fragment.requireActivity().finish()
                            } else {
                                // The message toast appears only when recordFailure returns false;
                                // either way the failure has been recorded first.
                                if (!lockManager.recordFailure()) {
                                    TGTToast.showToast(it.msg ?: "验证失败")
                                }
                                // Input is cleared after every ordinary error so the user retypes
                                // all four digits.
                                fragment.passwordInputView.clearInput()
                            }
                        },
                    )
                }
            )
        )
        replaceFragment(fragment)
    }

    /**
     *  设置新密码页面
     */
    private fun showSetNewPasswordPage(originalPassword: String) {
        // The same description string is used for both the new-password and confirm screens.
        val description = this@UpdatePasswordActivity.getString(R.string.teen_mode_set_password_desc)
        val fragment = BasePasswordFragment()
        fragment.setConfig(
            PasswordConfig(
                title = "设置新密码",
                description = description,
                onPrimaryAction = { newPassword ->
                    showConfirmNewPasswordPage(originalPassword, newPassword)
                }
            )
        )
        replaceFragment(fragment)
    }

    /**
     *     确认新密码页面
     */
    private fun showConfirmNewPasswordPage(originPassword: String, newPassword: String) {
        val description = this@UpdatePasswordActivity.getString(R.string.teen_mode_set_password_desc)
        val fragment = BasePasswordFragment()
        fragment.setConfig(
            PasswordConfig(
                title = "确认新密码",
                description = description,
                onPrimaryAction = { confirmNewPassword ->
                    if (newPassword != confirmNewPassword) {
                        TGTToast.showToast("两次输入的密码不一致，请重新输入")
                        // On a mismatch the flow returns to the new-password screen with the
                        // original password kept, so the user enters the new password twice again
                        // without verifying again.
                        showSetNewPasswordPage(originPassword)
                        return@PasswordConfig
                    }
                    TeenModeRepo.updatePassword(originPassword, confirmNewPassword, {
                        fragment.requireActivity().finish()
                        TGTToast.showToast("修改密码成功")
                    }, {
                        TGTToast.showToast(it.msg ?: "修改密码失败")
                    })
                }
            )
        )
        replaceFragment(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.teen_mode_update_password)
        // The only entry into the flow; the later screens are reached only through the callbacks
        // set up here.
        showVerifyPasswordPage()
    }
}
