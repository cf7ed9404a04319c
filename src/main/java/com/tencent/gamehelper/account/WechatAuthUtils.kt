/*
 * Starts WeChat sign-in either through the QR-code dialog or by sending a SendAuth request to the
 * installed WeChat app, and keeps the callbacks that wait for the app's response. The IWXAPI
 * instance is created and registered lazily on first use, which also sets sdkEnabled. unregister()
 * unregisters it and sets needReRegister, so the next requestWxAuth registers it again before
 * sending. Callbacks are held weakly in a copy-on-write list, and lastCallback records the latest
 * request so a new request drops the previous listener. validCallbacks prunes cleared references
 * and returns the live ones.
 */
package com.tencent.gamehelper.account

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.utils.CommonUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 微信授权工具类
 * 处理微信登录授权请求
 */
object WechatAuthUtils {
    /**
     * Weak references let a callback owner be collected without unregistering; the copy-on-write
     * list tolerates iteration while callbacks are added or removed.
     */
    private val callbacks = CopyOnWriteArrayList<WeakReference<AuthCallback>>()
    /**
     * Tracks only the most recent app-based request's callback so the next request can remove it
     * from callbacks.
     */
    private var lastCallback: WeakReference<AuthCallback?>? = null
    /**
     * Set by unregister and cleared once requestWxAuth has registered again.
     */
    @Volatile
    private var needReRegister = false
    // 标记是否已经过SDK注册，用于防止在未注册SDK的情况下调用register/unregister
    @Volatile
    private var sdkEnabled = false
 
    private val wXHandler: IWXAPI by lazy {
        val api = WXAPIFactory.createWXAPI(
            AppContextHolder.getContext(),
            QQLoginUtils.getWxAppId()
        )
        // A failed registration is only logged; sdkEnabled still becomes true and the instance is
        // kept.
        if (!api.registerApp(QQLoginUtils.getWxAppId())) {
            Log.e("WechatAuth", "微信API注册失败，请检查AppID配置")
        }
        sdkEnabled = true
        api
    }
 
    fun getWxApi(): IWXAPI {
        return wXHandler
    }
 
 
    /**
     * 清理回调列表
     */
    @JvmStatic
    fun clearCallbacks() {
        callbacks.clear()
        lastCallback = null
    }
 
    @JvmStatic
    fun removeCallback(callback: AuthCallback?) {
        if (callback != null) {
            // Also drops entries whose referents were already collected.
            callbacks.removeAll { it.get() == null || it.get() == callback }
            val last = if (lastCallback != null) lastCallback!!.get() else null
            if (last == callback) {
                lastCallback = null
            }
        }
    }
 
    @JvmStatic
    fun requestWxAuth(manager: FragmentManager, forceShowQRCode: Boolean, callback: AuthCallback?) {
        //重新注册sdk
        if (needReRegister && sdkEnabled) {
            Log.d("WechatAuth", "requestWxAuth: 重新注册微信SDK")
            if (!getWxApi().registerApp(QQLoginUtils.getWxAppId())) {
                Log.e("WechatAuth", "微信API重新注册失败")
            }
            needReRegister = false
        }
        //二维码登录
        if (needQrLogin(forceShowQRCode)) {
            //显示二维码登录对话框
            showQrLoginDialog(manager, callback)
            return
        } else {
            //发起下一次登录之前，移除上一次的回调
            if (lastCallback != null) {
                // Removing the previous request's callback stops a stale listener from receiving
                // the response to this request.
                val lastCallbackValue = lastCallback!!.get()
                if (lastCallbackValue != null) {
                    callbacks.removeAll { it.get() == null || it.get() == lastCallbackValue }
                }
            }
 
            //保存当前回调
            lastCallback = WeakReference(callback)
            // 添加当前回调
            callback?.let { callbacks.add(WeakReference(it)) }
            //唤起微信客户端授权
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The timestamp suffix makes each request's state value distinct.
            req.state = "tencent_game_helper_" + System.currentTimeMillis()
            // When sendReq returns false, a Resp with errCode -1 goes through onAuthSuccess, so
            // callers must check errCode even on the success path.
            if (!getWxApi().sendReq(req)) {
                val resp = SendAuth.Resp()
                resp.errCode = -1
                resp.errStr = "请求异常"
                callback?.onAuthSuccess(resp)
            }
        }
    }
 
    /**
     * 是否需要打开二维码登录
     * 如果用户已安装微信，则唤起微信客户端授权
     * @return true 显示二维码登录
     * false 直接唤起微信客户端授权
     */
    private fun needQrLogin(forceShowQRCode: Boolean): Boolean {
        // A forced QR request always shows the dialog; otherwise an installed app is used and a
        // missing one falls back to QR.
        if (forceShowQRCode) {
            return true
        } else if (isWechatInstalled(AppContextHolder.getContext())) {
            return false
        }
        return true
    }
 
    /**
     * 显示二维码登录对话框
     */
    private fun showQrLoginDialog(manager: FragmentManager, callback: AuthCallback?) {
        //显示二维码登录对话框
        WechatQRCodeLoginDialog.show(manager, callback)
    }
 
    /**
     * 检查微信是否已安装
     *
     * @param context 上下文
     * @return true：已安装，false：未安装
     */
    private fun isWechatInstalled(context: Context): Boolean {
        return CommonUtils.isAppInstalled(context, "com.tencent.mm")
    }
 
    @JvmStatic
    fun unregister() {
        // 只有在SDK已注册的情况下才进行反注册
        if (sdkEnabled) {
            Log.d("WechatAuth", "unregister: 反注册微信SDK")
            getWxApi().unregisterApp()
            needReRegister = true
        }
    }
 
    /**
     * 获取有效的回调列表
     */
    @JvmStatic
    val validCallbacks: List<AuthCallback>
        get() {
            // 清理已回收的弱引用
            callbacks.removeAll { it.get() == null }
            // Returns a snapshot copy, so later additions or removals do not affect a list that
            // was already returned.
            val result: MutableList<AuthCallback> = ArrayList<AuthCallback>()
            for (ref in callbacks) {
                val callback = ref.get()
                if (callback != null) {
                    result.add(callback)
                }
            }
            return result
        }
 
    /**
     * 设置SDK启用状态
     */
    @JvmStatic
    fun setSdkEnabled(enabled: Boolean) {
        // Setting false disables both unregister() and re-registration; setting true before first
        // use makes unregister() create the API before unregistering it.
        sdkEnabled = enabled
    }
}
