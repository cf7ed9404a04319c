/*
 * A transparent, undimmed activity that starts a QQ login as soon as it is created, sends the
 * result to the callback held by AccountReAuthHelper and closes itself. A started flag kept in the
 * saved instance state stops a recreated activity from launching a second login. Activity results
 * go straight to QQLoginManager, and the overridden finish() clears the shared callback on every
 * exit path.
 */
package com.tencent.gamehelper.account

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * QQ登录代理Activity - 专用于ReAuth流程
 *
 * 职责：接收QQ登录回调，自动关闭并返回结果
 */
class QQLoginProxyActivity : AppCompatActivity() {

    companion object {
        private const val KEY_LOGIN_STARTED = "key_login_started"

        /** The live instance, which a pending login callback closes even after recreation. */
        private var current: QQLoginProxyActivity? = null
    }

    /**
     * Becomes true once a login has been launched and is restored from saved state after
     * recreation.
     */
    private var started = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 设置透明背景
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Clearing the dim flag, zeroing dimAmount and removing translucent status together keep
        // whatever lies underneath fully visible.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = window.attributes.apply {
            dimAmount = 0f
            flags = flags and android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        }
        
        // 防止 Activity 被系统重建后重复执行登录
        started = savedInstanceState?.getBoolean(KEY_LOGIN_STARTED, false) ?: false
        current = this
        
        // 直接开始QQ登录
        if (!started) {
            startLogin()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_LOGIN_STARTED, started)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (current === this) {
            current = null
        }
    }

    private fun finishCurrent() {
        (current ?: this).finish()
    }

    private fun startLogin() {
        // Set before login starts, so a state save while the QQ screen is in front records that
        // the login already began.
        started = true
        QQLoginManager.login(this, false, object : QQLoginManager.LoginCallbackAdapter() {
            override fun onLoginSuccess(qqLoginInfo: QQLoginManager.QQLoginInfo?) {
                // A success call carrying null info is reported as a failure with code 1.
                if (qqLoginInfo == null) {
                    // 登录失败或取消
                    AccountReAuthHelper.getCallback()?.onLoginError(
                        1, "\u767b\u5f55\u5931\u8d25"
                    )
                    finishCurrent()
                    return
                }
                
                // 通知登录结果
                val callback = AccountReAuthHelper.getCallback()
                if (callback != null) {
                    // The callback is left registered here; finish() below removes it after
                    // delivery.
                    callback.onQQAuthSuccess(qqLoginInfo)
                    // 不在这里清理 callback，由 finish() 清理
                }
                finishCurrent()
            }
            
            override fun onLoginError(errCode: Int, msg: String) {
                // The SDK's errCode is replaced by 1, and only its message is passed on.
                AccountReAuthHelper.getCallback()?.onLoginError(
                    1, msg
                )
                finishCurrent()
            }
        })
    }
    
    override fun finish() {
        // Because every result path ends in finish(), the callback is released only after it has
        // been notified.
        super.finish()
        // 清理回调引用
        AccountReAuthHelper.setCallback(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to QQLoginManager, whatever the request code.
        QQLoginManager.onActivityResult(requestCode, resultCode, data)
    }
}
