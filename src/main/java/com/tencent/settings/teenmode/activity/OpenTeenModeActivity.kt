/*
 * Walks the user through setting a teen-mode password in two steps, each a fresh
 * BasePasswordFragment replacing the previous one. The first entry is captured in the confirm
 * step's closure and compared with the second; a mismatch restarts from the set step, and a match
 * sends openTeenMode. Success finishes the activity and posts TeenModeChangeEvents(true).
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.settings.StringIds
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.fragment.BasePasswordFragment
import com.tencent.settings.teenmode.fragment.PasswordConfig
import com.tencent.settings.teenmode.repo.TeenModeRepo

class OpenTeenModeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(StringIds.teen_mode_title)
        goSetPassword()
    }

    private fun goSetPassword() {
        val descText = getString(StringIds.teen_mode_set_password_desc)
        // Each step builds a new fragment, so no input from an earlier step carries over.
        val fragment = BasePasswordFragment().apply {
            setConfig(
                PasswordConfig(
                    title = "设置密码",
                    description = descText,
                    onPrimaryAction = { password: String ->
                        goConfirmPassword(password)
                    }
                )
            )
        }

        replaceFragment(fragment)
    }

    private fun goConfirmPassword(password: String) {
        val descText = getString(StringIds.teen_mode_set_password_desc)
        val successMsg = getString(StringIds.teen_mode_open_success)
        val failMsg = getString(StringIds.teen_mode_open_fail)
        val fragment = BasePasswordFragment().apply {
            setConfig(
                PasswordConfig(
                    title = "确认密码",
                    description = descText,
                    onPrimaryAction = p@{ password2: String ->
                        if (password != password2) {
                            TGTToast.showToast("两次输入的密码不一致，请重新输入")
                            goSetPassword()
                            return@p
                        }

                        // The server is contacted only after both entries match; on error the
                        // server message is preferred over the local fail text, and the confirm
                        // step stays shown.
                        TeenModeRepo.openTeenMode(password2, onSuccess = { _ ->
                            GameStat.reportEvent("1000", "180011")
                            requireActivity().finish()
                            TGTToast.showToast(successMsg)
                            EventCenter.postEvent(TeenModeChangeEvents(true)) // 通知更新状态
                        }, onError = {
                            TGTToast.showToast(it.msg ?: failMsg)
                        })
                    }
                )
            )
        }
        replaceFragment(fragment)
    }

    companion object {
        fun start(context: Context, lockMinuteTime: Int) {
            val intent = Intent(context, OpenTeenModeActivity::class.java)
            // The minute value travels as an Intent extra under the key lockMinuteTime.
            intent.putExtra("lockMinuteTime", lockMinuteTime)
            context.startActivity(intent)
        }
    }
}
