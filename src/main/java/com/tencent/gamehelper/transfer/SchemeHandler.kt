/*
 * Carries out jumps that were stored in ConfigStore before the launch screen finished.
 * jumpAfterLaunch, jumpWithSplashDelay and jumpAfterDelay all end in jumpInternal. It reads a
 * pending browser link or splash-ad entry, may wait behind a progress dialog, clears the stored
 * keys and hands the entry to dispatchJump. Browser links carry a numeric action, in plain query
 * parameters or in an encrypted query decrypted into them, and handleActionUri maps that action to
 * a page. handlePendingJump separately consumes stored chat and URI targets, removing each key
 * once used so it fires only once.
 */
package com.tencent.gamehelper.transfer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.tencent.bible.router.ui.UiRouter
import com.tencent.common.log.TLog
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.detail.ActivityTracker
import com.tencent.gamehelper.entity.HomePageFunction
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.InformationBean
import com.tencent.gamehelper.netscene.base.MapParamNetScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.router.UrlRouter2
import com.tencent.gamehelper.ui.chat.ChatActivity
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity
import com.tencent.gamehelper.ui.information.InformationDetailActivity
import com.tencent.gamehelper.ui.information.InformationDetailOpenHelper
import com.tencent.gamehelper.ui.main.MainActivity
import com.tencent.gamehelper.utils.UrlParamCrypto
import com.tencent.gamehelper.view.TGTToast
import com.tencent.gamehelper.webview.WebViewActivity
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject

/**
 * Scheme跳转处理类
 */
object SchemeHandler {

    /**
     * Rejects null, destroyed and finishing activities, so no jump or dialog is started on a
     * closing screen.
     */
    private fun isActivityAlive(activity: BaseActivity?): Boolean {
        return activity != null && !activity.isDestroyed_ && !activity.isFinishing
    }
    
    /**
     * Removes all three launch keys, including the WeChat one that readLaunchConfig never reads,
     * so a handled entry is not read again on a later call.
     */
    private fun clearLaunchConfigs() {
        ConfigStore.getInstance().removeSync("KEY_SPLASH_AD_INFO")
        ConfigStore.getInstance().removeSync("KEY_START_APP_FROM_BROWSWER_CONFIG")
        ConfigStore.getInstance().removeSync("KEY_START_APP_FROM_WECHAT_CONFIG")
    }
    
    /**
     * Returns (key, value) for the first non-empty entry, browser link before splash ad; the key
     * later tells dispatchJump which handler to use. Null when both are empty.
     */
    private fun readLaunchConfig(): Pair<String, String?>? {
        var key = "KEY_START_APP_FROM_BROWSWER_CONFIG"
        var value = ConfigStore.getInstance().getString(key)
        if (TextUtils.isEmpty(value)) {
            key = "KEY_SPLASH_AD_INFO"
            value = ConfigStore.getInstance().getString(key)
        }
        if (TextUtils.isEmpty(value)) return null
        return key to value
    }
    
    /**
     * Hides the progress that jumpInternal showed, then routes by the key the value came from; any
     * other key is ignored.
     */
    private fun dispatchJump(activity: BaseActivity?, jumpInfo: String?, jumpKey: String) {
        if (activity == null || !isActivityAlive(activity)) return
        activity.hideProgress()
        TLog.i("SchemeHandler", "jumpKey:$jumpKey jumpInfo:$jumpInfo")
        if ("KEY_START_APP_FROM_BROWSWER_CONFIG" == jumpKey) {
            handleBrowserScheme(activity, jumpInfo)
        } else if ("KEY_SPLASH_AD_INFO" == jumpKey) {
            jumpToSplashAd(activity, jumpInfo)
        }
    }
    
    /**
     * 浏览器动作跳转
     */
    private fun handleActionUri(activity: BaseActivity?, uri: Uri?) {
        if (uri == null || activity == null || activity.isDestroyed_) return
        // Needs a current game item: without one nothing happens, not even the delayed progress
        // hide below.
        val cGameItem = GameManager.getInstance().getCGameItem()
        if (cGameItem == null) return
        val action = uri.getQueryParameter("action")
        // Only all-digit actions are handled; e.g. action=20002 with a url parameter opens that
        // url in the web view, while a number like 20009 matches no branch and only the delayed
        // hide runs.
        if (!TextUtils.isEmpty(action) && TextUtils.isDigitsOnly(action)) {
            val actionNum = action?.toInt()
            when (actionNum) {
                20000 -> activity.startActivity(
                    Intent(
                        activity,
                        MainActivity::class.java
                    )
                )

                20001 -> openInformation(
                    activity,
                    uri,
                    cGameItem.f_gameId
                )

                20002 -> openWebPage(activity, uri.getQueryParameter("url"))
                20003 -> openRouterJson(
                    activity,
                    uri.getQueryParameter("button")
                )
            }
        }

        // Posts a second hide 500 ms later through MainThreadHandler; it runs whichever branch was
        // taken above, including none.
        val handler = MainThreadHandler.handler
        val runnable = Runnable { dismissProgress(activity) }
        handler.postDelayed(runnable, 500)
    }


    private fun dismissProgress(activity: BaseActivity) {
        activity.hideProgress()
    }
    


    /**
     * Forwards unchanged to jumpWithSplashDelay.
     */
    @JvmStatic
    fun jumpAfterLaunch(activity: BaseActivity?, hasAsdInfo: Boolean) {
        jumpWithSplashDelay(activity, hasAsdInfo)
    }


    /**
     * 处理其他待处理跳转
     */
    @JvmStatic
    fun handlePendingJump(activity: BaseActivity?) {
        // The three checks below are independent: one call can open a private chat, an official
        // chat and a URI, in that order.
        if (activity == null) return

        // 私聊跳转
        val fromUserID = ConfigStore.getInstance().getLongOrDefault("fromUserID", -1L)
        val toUserID = ConfigStore.getInstance().getLongOrDefault("toUserID", -1L)
        if (fromUserID != -1L && toUserID != -1L) {
            openPrivateChat(activity, fromUserID, toUserID)
            ConfigStore.getInstance().removeSync("fromUserID")
            ConfigStore.getInstance().removeSync("toUserID")
        }

        // 官方聊天跳转
        val gameID = ConfigStore.getInstance().getIntOrDefault("gameID", -1)
        // The key is spelled accoutID here and in the removal below; both must stay in step.
        val accountID = ConfigStore.getInstance().getIntOrDefault("accoutID", -1)
        if (gameID != -1 && accountID != -1) {
            openOfficialChat(activity, gameID, accountID)
            ConfigStore.getInstance().removeSync("gameID")
            ConfigStore.getInstance().removeSync("accoutID")
        }

        // 通用URI跳转
        val uriString = ConfigStore.getInstance().getString("LAUNCH_JUMP_URI")
        if (!TextUtils.isEmpty(uriString)) {
            // http and https links open through UrlRouter2; any other scheme goes to UiRouter.
            if (uriString.startsWith("http://") || uriString.startsWith("https://")) {
                UrlRouter2.openUrl(
                    activity, uriString, "",
                    0, false, false, false, false
                )
            } else {
                UiRouter.openUri(activity, uriString)
            }
            ConfigStore.getInstance().removeSync("LAUNCH_JUMP_URI")
        }
    }


    private fun handleBrowserScheme(activity: BaseActivity?, jumpInfo: String?) {
        if (activity == null || jumpInfo.isNullOrEmpty()) return

        val uri = Uri.parse(jumpInfo)
        val action = uri.getQueryParameter("action")
        // Reporting reads the incoming link before either branch, so for an encrypted link only
        // parameters readable before decryption are reported.
        reportSchemeParams(uri)

        // A plain action parameter means the link is already readable and goes straight to
        // handleActionUri.
        if (!action.isNullOrEmpty()) {
            handleActionUri(activity, uri)
            return
        }

        val index = jumpInfo.indexOf("?")
        // Needs at least one character after the '?'; a link ending in '?' or without one is
        // dropped.
        if (index != -1 && index < jumpInfo.length - 1) { // 只处理有参数的情况
            val encryptUrl = jumpInfo
            // The whole link is passed in; the result must be a JSON object string, otherwise
            // parsing throws and is logged below. An empty or null result stops here.
            val decryptParam = UrlParamCrypto.decryptUrlParam(encryptUrl)
            if (decryptParam.isNullOrEmpty()) return

            try {
                val jsonObject = JSONObject(decryptParam)
                val keys = jsonObject.keys()
                // Rebuilds the link as its part up to and including '?' plus each JSON entry as
                // encoded key=value&; e.g. decrypted {"action":"20001","iInfoId":"5"} yields
                // prefix?action=20001&iInfoId=5&. The encrypted query itself is dropped.
                val stringBuilder = StringBuilder().append(jumpInfo.substring(0, index + 1))
                while (keys.hasNext()) {
                    val key = keys.next()
                    stringBuilder.append(Uri.encode(key)).append("=")
                        .append(Uri.encode(jsonObject.optString(key))).append("&")
                }
                val newUri = Uri.parse(stringBuilder.toString())
                handleActionUri(activity, newUri)
            } catch (e: Exception) {
                TLog.e("SchemeHandler", "jumpToBrowserAction has error ", e)
            }
        }
    }


    private fun jumpToSplashAd(activity: BaseActivity?, jumpInfo: String?) {
        // The stored string is parsed by HomePageFunction and its JSON routed with the current
        // game item; without a game item nothing happens, and a parse failure is logged.
        if (activity == null || activity.isDestroyed_ || TextUtils.isEmpty(jumpInfo)) return

        try {
            val homePageFunction = HomePageFunction(jumpInfo)
            val cGameItem = GameManager.getInstance().getCGameItem()
            if (cGameItem != null) {
                JumpRouter.jump(activity, homePageFunction.getJson(), cGameItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TLog.e("SchemeHandler", "jumpToSplashAd error", e)
        }
    }

    /**
     * 延迟启动页跳转（有启动页广告时延迟3秒）
     */
    @JvmStatic
    fun jumpWithSplashDelay(activity: BaseActivity?, hasAsdInfo: Boolean) {
        if (hasAsdInfo) {
            // A zero delay skips posting and jumps within the same call.
            jumpAfterDelay(activity, 3000L)
        } else {
            jumpAfterDelay(activity, 0L)
        }
    }

    /**
     * 延迟跳转
     */
    @JvmStatic
    fun jumpAfterDelay(activity: BaseActivity?, delayMillis: Long) {
        // isDelayJump false marks the first pass, the only one that shows progress.
        jumpInternal(activity, delayMillis, false)
    }

    /**
     * Two-pass flow: with a delay, the first pass only shows progress and posts jumpDeferred; the
     * second pass, with delay 0 and isDelayJump true, rereads the config so an entry removed
     * meanwhile is skipped, then clears all keys and dispatches.
     */
    private fun jumpInternal(activity: BaseActivity?, delayMillis: Long, isDelayJump: Boolean) {
        if (activity == null || !isActivityAlive(activity)) return
        val pair = readLaunchConfig()
        if (pair != null) {
            // Keys are not cleared here, so the entry is still there when the posted pass reads it
            // again.
            if (delayMillis > 0) {
                if (!isDelayJump) activity.showProgress("正在跳转，请稍候...")
                MainThreadHandler.handler.postDelayed(Runnable { jumpDeferred(activity) }, delayMillis)
                return
            }
            // Clearing before dispatching means a failing handler cannot make the same entry run
            // again.
            clearLaunchConfigs()
            if (!isDelayJump) activity.showProgress("正在跳转，请稍候...")
            dispatchJump(activity, pair.second, pair.first)
        } else if (isDelayJump) {
            // The second pass found no entry, so it closes the progress the first pass opened.
            activity.hideProgress()
        }
    }

    /**
     * Runs after the delay; the activity may be gone by then, which jumpInternal's alive check
     * catches.
     */
    private fun jumpDeferred(activity: BaseActivity) {
        jumpInternal(activity, 0L, true)
    }

    /**
     * 跳转路由JSON
     */
    private fun openRouterJson(activity: BaseActivity?, buttonJson: String?) {
        if (activity == null || TextUtils.isEmpty(buttonJson)) return

        // Invalid JSON is printed and the jump skipped; only a parsed object reaches JumpRouter.
        var jsonObject: JSONObject? = null
        try { 
            jsonObject = buttonJson?.let { JSONObject(it) } 
        } catch (e: JSONException) { 
            e.printStackTrace() 
        }

        if (jsonObject != null) {
            JumpRouter.jumpWithJsonObject(activity, jsonObject)
        }
    }

    /**
     * 打开资讯页面
     */
    private fun openInformation(activity: BaseActivity?, uri: Uri?, gameId: Int?) {
        // gameId is required here but only passed on the redirect branch.
        if (activity == null || uri == null || gameId == null) return

        try {
            val redirect = uri.getQueryParameter("redirect")
            val infoId = uri.getQueryParameter("iInfoId")
            val rawInfoUrl = uri.getQueryParameter("url")
            // Without iInfoId nothing opens. The id is parsed as Int, so a non-numeric or
            // out-of-range value throws and ends in the toast below.
            if (infoId != null) {
                val iInfoId = infoId.toInt().toLong()
                val isVideo = "1" == uri.getQueryParameter("sIsVideo")
                
                // 检查是否需要跳转到视频信息页面
                if (iInfoId > 0 && isVideo) {
                    var path = "pageInfoVideoList"
                    path += "?iInfoId=$iInfoId"
                    FlutterSchemeRouter.openFlutterPage(activity, path)
                } else if ("1" == redirect) {
                    InformationDetailOpenHelper.openRedirect(activity, iInfoId, gameId.toInt(), rawInfoUrl)
                } else {
                    // Skips opening when ActivityTracker reports this id as active, so the same
                    // detail page is not stacked twice.
                    if (ActivityTracker.isTrackedActive(iInfoId)) {
                        TLog.i("SchemeHandler", "skip reopen top information detail, infoId:$iInfoId")
                    } else {
                        val infoBean = InformationBean()
                        infoBean.f_infoId = iInfoId
                        // Started from the application context, not from the activity.
                        InformationDetailActivity.startWithBean(activity.applicationContext, infoBean)
                    }
                }
            }
        } catch (e: Exception) {
            TGTToast.showToast("出现了一点小问题，请稍候重试")
            e.printStackTrace()
        }
    }

    /**
     * 打开网页
     */
    private fun openWebPage(activity: Activity?, url: String?) {
        if (TextUtils.isEmpty(url) || activity == null) return

        WebViewActivity.openUrlWithProxy(activity.applicationContext, url, false)
    }

    /**
     * 上报URI参数
     */
    private fun reportSchemeParams(uri: Uri?) {
        if (uri == null) return

        // getQueryParameter already decodes the value once; the URLDecoder call below decodes it a
        // second time.
        val reportParams = uri.getQueryParameter("reportParam")
        if (reportParams != null) {
            try {
                val replace = URLDecoder.decode(reportParams, "utf-8")
                if (!TextUtils.isEmpty(replace)) {
                    // Every JSON key becomes a request parameter with its raw value, sent with
                    // priority; parse or decode failures are only logged.
                    val jsonObject = JSONObject(replace)
                    val keys = jsonObject.keys()
                    val builder = MapParamNetScene.Builder()
                    builder.setCmd("/report/reportcfipdata")
                    while (keys.hasNext()) {
                        val key = keys.next()
                        builder.putParam(key, jsonObject.opt(key))
                    }
                    val mapParamNetScene = builder.build()
                    SceneCenter.getInstance().sendWithPriority(mapParamNetScene)
                }
            } catch (e: Exception) {
                TLog.e("SchemeHandler", "scheme report error ", e)
            }
        }
    }

    /**
     * 打开官方聊天页面
     */
    @JvmStatic
    fun openOfficialChat(context: Context?, gameId: Int?, accountId: Int?) {
        // Only context and accountId are required; a null gameId does not stop the call.
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
        if (context == null || accountId == null) return

        val intent = Intent(context, ChatActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES")
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", accountId)
        intent.putExtra("gameId", gameId)
        intent.putExtra("XGPUSH", "XGPUSH")
        context.startActivity(intent)
    }

    /**
     * 打开私聊页面
     */
    @JvmStatic
    fun openPrivateChat(
        context: Context?,
        fromUserId: Long?,
        receivedUserId: Long?
    ) {
        // All three are required; the role and contact keys are always sent as 0 and forced as
        // false.
        if (context == null || fromUserId == null || receivedUserId == null) return

        val intent = Intent(context, PrivateChatTransitActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES")
        intent.putExtra("KEY_CHAT_RECEIVED_USER_ID", receivedUserId)
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0L)
        intent.putExtra("KEY_CHAT_FRIEND_USER_ID", fromUserId)
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0L)
        intent.putExtra("forced", false)
        context.startActivity(intent)
    }
}
