/*
 * Runs a full-screen WeChat login by QR code. It asks the backend for an SDK ticket, signs it, and
 * hands it to the WeChat open SDK's diff-device OAuth, which calls back with the QR image, a
 * scanned notice and a final result. As those callbacks arrive, the view switches between a
 * loading panel and the QR panel. Failures and cancels reach the AuthCallback through
 * finishWithResult, which also detaches and clears the OAuth instance; the cancel button and the
 * back key take the same path before dismissing.
 */
package com.tencent.gamehelper.account

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.tencent.common.util.StringUtil
import com.tencent.gamehelper.modulebasecommon.R
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.view.TGTToast
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.json.JSONObject
import java.util.UUID

class WechatQRCodeLoginDialog : DialogFragment() {

    /**
     * Result sink set by show before the dialog is shown and cleared in onDestroy, so SDK
     * callbacks that arrive after destruction reach no one.
     */
    private var listener: AuthCallback? = null
    private lateinit var qrImageView: ImageView
    /**
     * Kept so finishWithResult can detach it; it is null before startOAuth and after any reported
     * failure.
     */
    private var diffDevOAuth: IDiffDevOAuth? = null
    private lateinit var qrLayout: View
    private lateinit var loadingView: View
    private lateinit var loadingText: TextView

    companion object {
        /**
         * The listener is assigned before show, so it is in place before any lifecycle callback
         * starts the request; the fragment tag is the class's simple name.
         */
        fun show(manager: FragmentManager, listener: AuthCallback?): WechatQRCodeLoginDialog {
            return WechatQRCodeLoginDialog().also {
                it.listener = listener
                it.show(manager, WechatQRCodeLoginDialog::class.simpleName)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.QRCodeDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // These flags let the content run under the status bar, and the next two calls
                // make that bar's background transparent.
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_wechat_qrcode_login, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
        diffDevOAuth?.detach()
        diffDevOAuth = null
    }

    override fun onStart() {
        super.onStart()
        // Installed in onStart because the dialog object exists by then; every key event is routed
        // to onCancelKey.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            onCancelKey(dialog, keyCode, event)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // Views must be bound first, because requestQRCodeToken immediately writes to the loading
        // panel.
        requestQRCodeToken()
    }

    private fun bindViews(view: View) {
        qrImageView = view.findViewById(R.id.iv_qrcode)
        qrLayout = view.findViewById(R.id.rl_qrcode)
        loadingView = view.findViewById(R.id.loading_view)
        loadingText = view.findViewById(R.id.loading_text)
        view.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(::onCancelClick)
    }

    private fun onCancelClick(view: View) {
        finishWithResult(BaseResp.ErrCode.ERR_USER_CANCEL, "user cancel login")
        restoreQrLayout()
        dismissAllowingStateLoss()
    }

    private fun onCancelKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        // Only the release of back counts, so one press reports cancel once; returning true
        // consumes the event so the default dialog cancel does not also run.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            finishWithResult(BaseResp.ErrCode.ERR_USER_CANCEL, "user cancel login")
            restoreQrLayout()
            dismissAllowingStateLoss()
            true
        } else {
            false
        }
    }

    /**
     * Shows the generating panel, then fetches a ticket; success continues in
     * handleQRCodeTokenResponse, while failure reports -3 with the server message or a fallback
     * text and dismisses.
     */
    private fun requestQRCodeToken() {
        showGeneratingState()
        BaseRequester.create("/user/getwxticket")
            .setOnSuccess { handleQRCodeTokenResponse(it as JSONObject?) }
            .setOnFailure {
                finishWithResult(
                    -3,
                    it.msg ?: "get token has error"
                )
                dismissAllowingStateLoss()
            }
            .execute()
    }

    private fun handleQRCodeTokenResponse(response: JSONObject?) {
        // Only a non-empty ticket starts OAuth; a missing timestamp arrives as 0 and is replaced
        // in startOAuth.
        response?.optString("ticket")?.takeIf { it.isNotEmpty() }?.let {
            startOAuth(it, response.optLong("timestamp"))
            return
        }
        // Reached for a null response or a missing or empty ticket; the user sees a toast and the
        // listener gets -3.
        showToast("请求生成二维码失败，请稍后重试")
        finishWithResult(-3, "Empty QR code response")
        dismissAllowingStateLoss()
    }

    private fun startOAuth(sdkTicket: String, timestamp: Long) {
        val nonce = UUID.randomUUID().toString()
        // Zero means the server sent no timestamp, so the local time in milliseconds is used
        // instead.
        val ts = if (timestamp == 0L) System.currentTimeMillis() else timestamp
        diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth()
        // Without an SDK instance the user sees a toast and the dialog closes.
        if (diffDevOAuth == null) {
            showToast("获取二维码失败，请稍后重试")
            finishWithResult(-3, "get diff dev oauth failed")
            dismissAllowingStateLoss()
            return
        }
        // The signed text lists the four fields in alphabetical key order as key=value pairs
        // joined by &, for example appid=A&noncestr=N&sdk_ticket=T&timestamp=123; its SHA-1 is
        // sent with the same nonce and timestamp string, so all three must come from the same
        // values.
        val signature = buildString {
            append("appid=").append(WechatConfig.getAppId())
            append("&noncestr=").append(nonce)
            append("&sdk_ticket=").append(sdkTicket)
            append("&timestamp=").append(ts)
        }
        val scope = "snsapi_userinfo"
        diffDevOAuth?.auth(
            WechatConfig.getAppId(),
            scope,
            nonce,
            ts.toString(),
            StringUtil.sha1(signature),
            object : OAuthListener {
                override fun onAuthFinish(resultCode: OAuthErrCode?, authCode: String?) {
                    // OK passes the auth code to onAuthSuccess, network errors and timeouts report
                    // -3 with a message, cancel reports ERR_USER_CANCEL, and any other code
                    // reports -1 with the enum name.
                    when (resultCode) {
                        OAuthErrCode.WechatAuth_Err_OK -> {
                            listener?.onAuthSuccess(SendAuth.Resp().apply { code = authCode })
                        }

                        OAuthErrCode.WechatAuth_Err_NetworkErr -> {
                            finishWithResult(
                                -3,
                                "网络异常，请检查网络",
                            )
                        }
                        OAuthErrCode.WechatAuth_Err_Timeout -> {
                            finishWithResult(
                                -3,
                                "授权超时,请重试",
                            )
                        }
                        OAuthErrCode.WechatAuth_Err_Cancel -> {
                            finishWithResult(
                                BaseResp.ErrCode.ERR_USER_CANCEL,
                                "取消授权",
                            )
                        }
                        else -> {
                            finishWithResult(
                                -1,
                                resultCode?.name ?: "unknown error"
                            )
                        }
                    }
                    // Every outcome, success included, restores the QR panel and then dismisses
                    // the dialog.
                    restoreQrLayout()
                    dismissAllowingStateLoss()
                }

                override fun onAuthGotQrcode(path: String?, qrcode: ByteArray?) {
                    // Glide loads the raw image bytes only while a context is attached; a null
                    // image leaves the view unchanged, but the QR panel is still shown.
                    if (qrcode != null) {
                        context?.let {
                            Glide.with(it).load(qrcode).into(qrImageView)
                        }
                    }
                    restoreQrLayout()
                }

                // After a scan, the authorizing panel replaces the QR until onAuthFinish arrives.
                override fun onQrcodeScanned() {
                    showAuthorizingState()
                }
            }
        )
    }

    private fun showAuthorizingState() {
        loadingView.visibility = View.VISIBLE
        // A clickable view consumes the taps that land on it while loading is shown.
        loadingView.isClickable = true
        loadingText.text = "正在授权，请稍候..."
        qrLayout.visibility = View.GONE
    }

    private fun showGeneratingState() {
        loadingView.visibility = View.VISIBLE
        loadingView.isClickable = true
        loadingText.text = "正在生成二维码..."
        qrLayout.visibility = View.GONE
    }

    private fun restoreQrLayout() {
        loadingView.visibility = View.GONE
        qrLayout.visibility = View.VISIBLE
    }

    private fun showToast(message: String) {
        TGTToast.showToast(message)
    }

    /**
     * Reports a failure and ends the SDK session. Repeated calls notify the listener again, but
     * detach runs only once because the field is cleared.
     */
    fun finishWithResult(errCode: Int, errStr: String) {
        listener?.onAuthFailure(SendAuth.Resp().apply {
            this.errCode = errCode
            this.errStr = errStr
        })
        diffDevOAuth?.detach()
        diffDevOAuth = null
    }
}
