/*
 * Hosts the app's main page as a Flutter route inside a fragment host activity, with an optional
 * native chat view placed over it. onCreate writes the route and render mode into the launching
 * intent before the superclass starts, then runs the one-time page setup and the per-user setup.
 * An account switch reruns only the per-user part and asks the page to rebuild. Global events
 * registered during setup are sent to handlers that refresh game roles, user info, share rewards
 * and tip counters. Lifecycle callbacks pass on pending scheme jumps, bottom-tab requests from new
 * intents and the first-focus launch timing mark.
 */
package com.tencent.gamehelper.ui.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.NumberParser
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.bugly.GHAppLaunchMonitor
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.flutter.FlutterFragmentHostActivity
import com.tencent.gamehelper.flutter.FlutterRenderModeResolver
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.MessageTipManager
import com.tencent.gamehelper.manager.SessionMgr
import com.tencent.gamehelper.netscene.GameCircleScene
import com.tencent.gamehelper.netscene.GetUserInfo
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.SceneResultListener
import com.tencent.gamehelper.netscene.ShareCallbackScene
import com.tencent.gamehelper.statistics.StatisticsManager
import com.tencent.gamehelper.transfer.SchemeHandler
import com.tencent.gamehelper.ui.autosignin.AutoSignInManager
import com.tencent.gamehelper.ui.information.StaticRefHolder
import com.tencent.gamehelper.ui.main.mainhelper.HomeJumpHelper
import com.tencent.gamehelper.ui.main.mainhelper.HomeUpdateCheckHelper
import com.tencent.gamehelper.ui.main.mainhelper.StartupPopTaskHelper
import com.tencent.gamehelper.ui.main.mainhelper.StartupRequestHelper
import com.tencent.gamehelper.ui.main.mainhelper.StartupTaskHelper
import com.tencent.gamehelper.update.shiply.UpdateDialogHelper
import com.tencent.gamehelper.utils.ServerTimeUtils
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager
import com.tencent.integral.IntegralManager
import org.json.JSONObject
import unnamed.UserChangeHandler

class MainActivityFlutter : FlutterFragmentHostActivity() {

    companion object {
        private val TAG = "MainActivityFlutter"
    }

    /**
     * Created by updateNativeChatHost when the first visible update arrives, and destroyed and
     * cleared in onDestroy.
     */
    private var nativeHomeChatHost: NativeHomeChatHost? = null

    /**
     * Built with this activity when the activity is constructed, and handed to the update check
     * during the one-time setup.
     */
    private val updateChecker = UpdateDialogHelper(this)

    /**
     * Hands mergeChatSessions to ThreadPool.execute instead of calling it inline from onCreate or an
     * account switch.
     */
    private fun mergeChatSessionsAsync() {
        ThreadPool.execute { mergeChatSessions() }
    }

    /**
     * Each of the three merges has its own config flag that defaults to false. With no flags
     * stored, nothing is merged and only the elapsed milliseconds are logged.
     */
    private fun mergeChatSessions() {
        val start = System.currentTimeMillis()
        if (ConfigStore.getInstance().getBooleanOrDefault("MERGE_PRIVATE_CHAT_SESSION", false)) {
            SessionMgr.getInstance().mergePrivateChatSession()
        }
        if (ConfigStore.getInstance().getBooleanOrDefault("MERGE_CHATROOM_SESSION", false)) {
            SessionMgr.getInstance().mergeChatRoomSession()
        }
        if (ConfigStore.getInstance().getBooleanOrDefault("MERGE_CUSTOMGROUP_SESSION", false)) {
            SessionMgr.getInstance().mergeCustomGroupSession()
        }
        TLog.d(TAG, "dealChatSessions:" + (System.currentTimeMillis() - start))
    }

    /**
     * Guards onWindowFocusChanged so the launch span is ended and finished only on the first focus
     * change of this activity instance.
     */
    private var launchMonitorStarted: Boolean = false

    /**
     * Per-user setup shared by onCreate and onPlatformAccountSwitch. Every step reads whichever
     * account is current at call time, including the push registration keyed by the current user
     * id.
     */
    private fun initForCurrentUser() {
        TLog.d(TAG, "initByChangeUser")
        StartupRequestHelper.INSTANCE.runStartupRequests()
        ServerTimeUtils.syncServerTime(this, true)
        mergeChatSessionsAsync()
        StatisticsManager.getInstance().registerPush(AppContextHolder.getContext(), AccountManager.getUserId())
        UserChangeHandler.onUserChanged()
        RedPointHelper().fetchRedPoint()
    }

    /**
     * Called only from onCreate, unlike initForCurrentUser. The browser-launch jump, guide, update
     * check and event registration therefore happen once per activity instance, and the user-info
     * request at the end uses the account current at that moment.
     */
    private fun initMainPageOnce() {
        TLog.d(TAG, "initOnce")

        HomeJumpHelper.handleStartAppFromBrowser(this)

        StartupPopTaskHelper().showGuide(this)

        HomeUpdateCheckHelper.checkUpdate(this, updateChecker)

        StartupTaskHelper.onActivityStart(this)

        registerEventHandlers()

        requestUserInfo()
    }

    private fun sendReCreateMainPageEvent() {
        EventCenter.sendEventWithData(EventId.ReCreateMainPage)
    }

    /**
     * Handles ON_NEED_RE_INIT_MAIN_PAGE. It replays the resume jump and the startup requests, then
     * any scheme jump, without rebuilding the page.
     */
    private fun handleNeedReInitMainPage() {
        TLog.d(TAG, "onNeedReInitMainPage")
        HomeJumpHelper.handleResumeJump(this)
        StartupRequestHelper.INSTANCE.runStartupRequests()
        SchemeHandler.jumpWithSplashDelay(this, false)
    }

    /**
     * obj must be a Map whose "source" parses to a nonzero number; anything else is ignored. For
     * example, {source: "3", action: "x", id: 42} sends a ShareCallbackScene with source 3 and id
     * "42", while a missing source gives 0 and sends no request. Cast or parse failures are caught
     * and logged, not thrown into the event dispatch.
     */
    private fun handleShareSuccess(obj: Any?) {
        @Suppress("UNCHECKED_CAST")
        try {
            if (obj is Map<*, *>) {
                val p = obj as Map<String, Any?>
                val source = if (p["source"] != null) NumberParser.parseInt(p["source"].toString()) else 0
                if (source != 0) {
                    val action = p["action"] as String?
                    val id = p["id"].toString()
                    val gameId = AccountMgr.getInstance().getCurrentGameId()
                    TLog.d(TAG, "onShareSuccess begin req, source=" + source + " action=" + action + " gameId=" + gameId + " id=" + id)
                    val getCallbackScene = ShareCallbackScene(source, action, gameId, id)
                    getCallbackScene.putExtra("shareFromType", p["share"]).putExtra("extraReportParams", p["extraReportParams"])
                    // Only a non-null response is used, and the integral grant is moved onto the
                    // UI thread.
                    getCallbackScene.setCallback { _, _, _, response, _ ->
                        if (response == null) {
                            return@setCallback
                        }
                        TLog.d(TAG, "onShareSuccess return success, data=$response")
                        runOnUiThread { grantShareIntegral(response) }
                    }
                    SceneCenter.getInstance().sendWithPriority(getCallbackScene)
                }
            }
        } catch(e: Exception) {
            TLog.e(TAG, "onShareSuccess exception: " + e.message, e)
        }
    }

    /**
     * Only the "data" object of the response is passed on, so a response without it grants
     * nothing.
     */
    private fun grantShareIntegral(json: org.json.JSONObject) {
        val data = json.optJSONObject("data") ?: return
        IntegralManager.addIntegral(applicationContext, data)
    }

    /**
     * Every listed id is routed through the when below, and ids without a branch fall to the empty
     * else. Role changes, account binding and auth changes all lead to the same updateSubGameRoles
     * refresh.
     */
    private fun registerEventHandlers() {
        val helper = EventCenter.newHelperFor(this)
        helper.registerEventIds(
            EventId.ADD_TIP_ON_SESSION_TAB, EventId.HIDE_TIP_ON_SESSION_TAB,
            EventId.ON_NEW_MOMENT_TIP, EventId.ON_USER_EXTRA_INFO_MOD,
            EventId.ON_REMIND_MSG_RECEIVE, EventId.ON_STG_SHARE_SUCCESS,
            EventId.ON_NEED_RE_INIT_MAIN_PAGE, EventId.ON_SUB_GAME_SELECT_CHANGED,
            EventId.SET_MAIN_ROLE_SUCCESS, EventId.ON_ACCOUNT_BIND_SUCCESS,
            EventId.ON_GAME_AUTH_CHANGE, EventId.ON_NETWORK_STATE_CHANGE,
            EventId.MAIN_REINIT
        ).addEventIdHandler { id, value ->
            when (id) {
                EventId.ON_SUB_GAME_SELECT_CHANGED -> refreshDownloadAndSignIn()
                EventId.ADD_TIP_ON_SESSION_TAB, EventId.HIDE_TIP_ON_SESSION_TAB,
                EventId.ON_NETWORK_STATE_CHANGE -> if (ConfigStore.getInstance().getBoolean("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET") && value is android.net.NetworkInfo && value.state == android.net.NetworkInfo.State.CONNECTED) {
                    ConfigStore.getInstance().removeSync("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET")
                }
                EventId.ON_NEW_MOMENT_TIP -> MessageTipManager.getInstance().dealNewMomentTip(value)
                EventId.ON_REMIND_MSG_RECEIVE -> MessageTipManager.getInstance().dealUnReadMomentTip(value)
                EventId.ON_GAME_AUTH_CHANGE -> updateSubGameRoles()
                EventId.ON_ACCOUNT_BIND_SUCCESS -> updateSubGameRoles()
                EventId.SET_MAIN_ROLE_SUCCESS -> updateSubGameRoles()
                EventId.ON_STG_SHARE_SUCCESS -> handleShareSuccess(value)
                EventId.ON_USER_EXTRA_INFO_MOD -> requestUserInfo()
                EventId.ON_NEED_RE_INIT_MAIN_PAGE -> handleNeedReInitMainPage()
                EventId.MAIN_REINIT -> sendReCreateMainPageEvent()
                else -> {}
            }
        }
    }

    /**
     * Runs from onDestroy. It removes every config key starting with ADVERTISEMENT_START_APP_ and
     * skips null keys.
     */
    private fun clearAdvertisementStartAppFlags() {
        val keys = ConfigStore.getInstance().allKeys
        keys.forEach { key ->
            if (key is String && key.startsWith("ADVERTISEMENT_START_APP_")) {
                ConfigStore.getInstance().removeSync(key)
            }
        }
    }

    /**
     * Called before super.onCreate, so the route, render mode and platform-view extras are already
     * on the intent when the host activity starts. The render mode is resolved for the main_page
     * route.
     */
    private fun setupFlutterIntent() {
        val intent = getIntent() ?: return
        val renderMode = FlutterRenderModeResolver.resolveString("1", "main_page")
        TLog.i(TAG, "setupMainFlutterRouter renderMode:$renderMode")
        intent.putExtra("route", "main_page")
        intent.putExtra("renderMode", renderMode)
        intent.putExtra("hasPlatformView", true)
    }

    /**
     * Uses safe calls, so a layout without either root view is simply left as it is.
     */
    private fun setRootBackgroundsWhite() {
        findViewById<View>(IdRes.flutter_root)?.setBackgroundColor(android.graphics.Color.WHITE)
        findViewById<View>(IdRes.native_chat_container)?.setBackgroundColor(android.graphics.Color.WHITE)
    }

    /**
     * Handles ON_SUB_GAME_SELECT_CHANGED. It reloads download state, re-requests game circle data
     * and rechecks sign-in for the newly selected game.
     */
    private fun refreshDownloadAndSignIn() {
        GameDownloadManager.getInstance().reloadAllGameDownloadInfo()
        SceneCenter.getInstance().sendWithPriority(GameCircleScene())
        AutoSignInManager.checkCurrentGameSignIn(this)
    }

    /**
     * A null id list does nothing, and ids with no game item are skipped. Any exception is logged,
     * so a failing entry ends the loop without reaching the event dispatch.
     */
    private fun updateSubGameRoles() {
        try {
            val subGameIds = GameManager.getInstance().gatherSubGameIds
            TLog.d(TAG, "updateSubGameRoles, subGameIds: $subGameIds")
            subGameIds?.forEach { gameId ->
                val game = GameManager.getInstance().getGameItemById(gameId)
                if (game != null) {
                    StartupRequestHelper.INSTANCE.updateGameRoles(game)
                }
            }
        } catch (e: Exception) {
            TLog.e(TAG, "updateSubGameRoles error", e)
        }
    }

    /**
     * Skipped when the user id is zero or negative. With no current game item, the request uses
     * game id 0.
     */
    private fun requestUserInfo() {
        val userId = AccountManager.getUserIdAsLong()
        if (userId <= 0) {
            return
        }
        val gameId = GameManager.getInstance().getCGameItem()?.f_gameId ?: 0
        val getUserInfo = GetUserInfo(userId, gameId)
        getUserInfo.setCallback(SceneResultListener { errCode, errSubCode, msg, result, obj ->
            if (errCode == 0 && errSubCode == 0) {
                if (isDestroyed_()) {
                    return@SceneResultListener
                }
                runOnUiThread {
                    Log.d("PRIVILEGE_INFO", "after updateUserInfo:" + AppContactManager.getInstance().getMySelfUserExtInfo())
                    EventCenter.getInstance().postEventWithData(EventId.ON_GET_NEW_USER_INFO)
                }
            }
        })
        getUserInfo.doScene()
    }

    /**
     * "visible" is true for true, any nonzero Number, or the strings "true" (any case) and "1";
     * anything else counts as hidden. A hidden update before any host exists is ignored, so only a
     * visible update creates the host. Once the host exists, every update is forwarded to it,
     * hidden or not.
     */
    fun updateNativeChatHost(params: Map<String, Any?>) {
        val visibleValue = params["visible"]
        val visible = when (visibleValue) {
            is Boolean -> visibleValue
            is Number -> visibleValue.toInt() != 0
            is String -> visibleValue.equals("true", true) || visibleValue == "1"
            else -> false
        }
        if (!visible && nativeHomeChatHost == null) return
        if (nativeHomeChatHost == null) {
            nativeHomeChatHost = NativeHomeChatHost(this, IdRes.native_chat_container)
        }
        nativeHomeChatHost?.update(params)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is painted white before the content exists, and the root views are painted
        // white after super.onCreate has created them.
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        TLog.d(TAG, "onCreate")
        setupFlutterIntent()
        super.onCreate(savedInstanceState)
        setRootBackgroundsWhite()
        initMainPageOnce()
        initForCurrentUser()
    }

    override fun onDestroy() {
        // The chat host is released before super.onDestroy. The jump listener and advertisement
        // flags are cleared afterwards.
        nativeHomeChatHost?.destroy()
        nativeHomeChatHost = null
        super.onDestroy()
        HomeJumpHelper.unregisterListener()
        clearAdvertisementStartAppFlags()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val buttonType = intent.getIntExtra("type", 0)
        val subTabName = intent.getStringExtra("subTabName")
        val buttonId = intent.getIntExtra("buttonId", -1)
        val index = intent.getIntExtra("index", -1)
        TLog.d(TAG, "onNewIntent: buttonType: $buttonType, subTabName: $subTabName")
        // Nothing is sent unless type, buttonId or index is positive. For example, type 0,
        // buttonId 5 and index -1 send a map holding only buttonId 5, plus subTabName if one is
        // present.
        if (buttonType <= 0 && buttonId <= 0 && index <= 0) {
            return
        }
        EventCenter.sendEventWithData(
            EventId.ToChangeMainBottomTabBar,
            linkedMapOf<String, Any>().apply {
                if (buttonType > 0) put("type", buttonType)
                if (buttonId > 0) put("buttonId", buttonId)
                if (index > 0) put("index", index)
                if (subTabName != null) put("subTabName", subTabName)
            }
        )
    }

    /** 账号切换后重新初始化用户数据并重建主页 */
    override fun onPlatformAccountSwitch() {
        // The one-time setup and its event handlers are not repeated here; only the per-user work
        // runs again.
        TLog.d(TAG, "onPlatformAccountSwitch")
        initForCurrentUser()
        EventCenter.sendEventWithData(EventId.ReCreateMainPage)
    }

    override fun onPlatformAccountSwitchLogin() {
        TLog.d(TAG, "onPlatformAccountSwitch")
    }

    override fun onResume() {
        super.onResume()
        // Each resume first handles any pending scheme jump, then any jump delayed by the splash.
        SchemeHandler.handlePendingJump(this)
        SchemeHandler.jumpWithSplashDelay(this, false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!launchMonitorStarted) {
            launchMonitorStarted = true
            GHAppLaunchMonitor.endSpan("t2")
            GHAppLaunchMonitor.finishLaunch()
            GHAppLaunchMonitor.disable()
            StaticRefHolder.cache.record("MainActivity.onWindowFocusChanged")
            TLog.d("AppLaunch", "onWindowFocusChanged")
        }
    }
}
