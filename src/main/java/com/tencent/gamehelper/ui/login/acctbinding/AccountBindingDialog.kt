/*
 * Shows a bottom dialog with the logged-in account's name, icon and type, and offers to
 * re-authorize with the other login type. show() moves to the main thread, reports a stat event,
 * copies the account fields into a new instance and shows it at once. Tapping re-auth reports a
 * second event and starts AccountReAuthHelper. A QQ login result or a WeChat code dismisses this
 * dialog and opens GameAuthDialog with that result, while an error only shows a toast.
 */
package com.tencent.gamehelper.ui.login.acctbinding

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.gamehelper.AnimResIds
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.LayoutRes
import com.tencent.gamehelper.StyleRes
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.account.AccountReAuthHelper
import com.tencent.gamehelper.account.QQLoginManager
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.view.TGTToast
import com.tencent.mars.xlog.Log
import java.util.Properties

class AccountBindingDialog : DialogFragment() {
    /**
     * show() fills these fields directly rather than through arguments, so a dialog the system
     * recreates from saved state gets the defaults: null, 0, "" and -1.
     */
    private var nickName: String? = null
    private var userIcon: String? = null
    private var source: Int = 0
    private var accountTypeName: String = ""
    /**
     * This is -1 when there is no login account. reAuthorize targets type 1 for any value other
     * than 1.
     */
    private var loginAccountType: Int = -1

    companion object {
        fun show(fragmentManager: FragmentManager, source: Int) {
            // Fragment transactions need the main thread, so a call from another thread reposts
            // the same call there and returns.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post {
                    show(fragmentManager, source)
                }
                return
            }
            // A destroyed manager cannot run the transaction, so nothing is shown and no event is
            // reported.
            if (fragmentManager.isDestroyed) return

            val params = Properties()
            params["source"] = source
            GameStat.reportEventWithProperties(
                "406",
                "95073",
                params
            )

            val dialog = AccountBindingDialog()
            val loginAccount = AccountManager.getLoginAccount()
            // An empty nickname falls back to userName, so nickName "" with userName "abc" shows
            // "abc". With no login account, both are null.
            dialog.nickName = loginAccount?.nickName?.takeIf { it.isNotEmpty() } ?: loginAccount?.userName
            dialog.userIcon = loginAccount?.userIcon
            dialog.source = source
            dialog.accountTypeName = loginAccount?.accountTypeName ?: ""
            dialog.loginAccountType = loginAccount?.loginAccountType ?: -1

            try {
                // showNow commits synchronously and can throw, for example after state is saved.
                // Such exceptions are logged and swallowed.
                dialog.showNow(fragmentManager, "AccountBindingDialog")
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("AlarmTaskManager", "showAccountBindingDialog: ${e.message}", e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, StyleRes.dialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.apply {
            // The background is transparent so the inflated layout draws itself. Bottom gravity,
            // full width, wrapped height and a 0.6 dim behind make the dialog sit as a bottom
            // sheet.
            setBackgroundDrawable(ColorDrawable(0))
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes.dimAmount = 0.6f
            attributes.windowAnimations = AnimResIds.dialogAnim
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutRes.account_binding_dialog, container, false)
        val userIconImageView = view.findViewById(IdRes.user_icon) as ImageView
        val nickNameView = view.findViewById(IdRes.nick_name) as TextView
        val accountTypeView = view.findViewById(IdRes.account_type) as TextView
        val reAuthButton = view.findViewById(IdRes.re_auth_button) as Button
        val closeButton = view.findViewById(IdRes.close_button) as ImageView
        val leftDesc = view.findViewById(IdRes.description) as TextView
        val descText = """
            1.QQ/微信互相绑定后，可以<font color='#F49E15'>实时查看双平台游戏角色信息</font>
        """.trimIndent()
        // In legacy mode the font color tag becomes a colored span on the matching phrase.
        val fromHtml = HtmlCompat.fromHtml(descText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        leftDesc.text = fromHtml

        nickNameView.text = nickName
        accountTypeView.text = accountTypeName
        // Glide runs only for a non-empty URL. Otherwise the image view keeps whatever its layout
        // sets.
        if (!userIcon.isNullOrEmpty()) {
            Glide.with(requireContext())
                .load(userIcon!!)
                .apply(RequestOptions.circleCropTransform())
                .into(userIconImageView)
        }

        reAuthButton.setOnClickListener { onReAuthClicked(it) }
        closeButton.setOnClickListener { onCloseClicked(it) }
        return view
    }

    /**
     * Dismissing does nothing when the dialog is not added, and it allows state loss, so a late
     * login callback cannot crash on a committed state.
     */
    override fun dismiss() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onReAuthClicked(view: View) {
        val params = Properties()
        params["source"] = source
        GameStat.reportEventWithProperties(
            "406",
            "95074",
            params
        )
        reAuthorize()
    }

    private fun reAuthorize() {
        if (!isAdded) return
        // Re-authorize with the other login type than the current account's
        val targetType = if (loginAccountType == 1) {
            2
        } else {
            1
        }
        // Keeping the activity in a local means the callbacks check the same instance that started
        // the re-auth.
        val activity = activity
        if (activity == null || activity.isFinishing) return
        AccountReAuthHelper.startAuthByType(activity, targetType, object : AccountReAuthHelper.LoginCallback() {
            override fun onQQAuthSuccess(loginInfo: QQLoginManager.QQLoginInfo?) {
                // The guard makes sure the fragment and both hosts are still alive before
                // parentFragmentManager is used. That getter throws when the fragment is not
                // attached, and the dismissal above commits asynchronously, so it is still
                // attached here.
                if (isAdded && !isDetached && !activity.isFinishing && !activity.isDestroyed && !parentFragmentManager.isDestroyed) {
                    dismiss()
                    val params = Properties()
                    params["source"] = source
                    GameStat.reportEventWithProperties(
                        "406",
                        "95075",
                        params
                    )
                    // The current loginAccountType is passed here, not targetType. On the QQ path
                    // the login info is set and the code is null.
                    GameAuthDialog.show(parentFragmentManager, loginAccountType, loginInfo, null, source)
                }
            }

            override fun onWechatAuthSuccess(code: String) {
                if (isAdded && !isDetached && !activity.isFinishing && !activity.isDestroyed && !parentFragmentManager.isDestroyed) {
                    dismiss()
                    val params = Properties()
                    params["source"] = source
                    GameStat.reportEventWithProperties(
                        "406",
                        "95075",
                        params
                    )
                    // On the WeChat path the roles swap: the login info is null and the received
                    // code is passed.
                    GameAuthDialog.show(parentFragmentManager, loginAccountType, null, code, source)
                }
            }

            // The dialog stays open after an error so the user can try again. The toast reads
            // message then code, for example "failed[-1]".
            override fun onLoginError(retCode: Int, retMsg: String) {
                if (activity != null && !activity.isFinishing) {
                    TGTToast.showToast("$retMsg[$retCode]")
                }
            }
        })
    }
}
