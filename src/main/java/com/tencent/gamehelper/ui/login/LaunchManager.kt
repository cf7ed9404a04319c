/*
 * Drives start-up once an account is known. launch() reads the saved login account: if its login
 * state passes a per-type check it sends a priority login scene, otherwise it opens LoginActivity.
 * After a successful login, onLoginSuccess opens the long connection and initialises storage, then
 * fires three requests whose callbacks each count down one shared CountDownLatch of 3 and record a
 * flag in one shared ConcurrentHashMap. A waiter blocks up to 45 seconds on that latch, then on
 * the main thread calls completeLaunch only when all three finished and the game-setting flag is
 * true, and onLaunchFailed otherwise. Callers should register the outcome callbacks before launch
 * so they are in place when the flow ends.
 */
package com.tencent.gamehelper.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.account.QQLoginManager
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.CGameManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleFriendShipManager
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.netscene.AllUinScene
import com.tencent.gamehelper.netscene.BaseNetScene
import com.tencent.gamehelper.netscene.EventDispatcher
import com.tencent.gamehelper.netscene.GameClockScene
import com.tencent.gamehelper.netscene.GameSettingScene
import com.tencent.gamehelper.netscene.GetUserInfo
import com.tencent.gamehelper.netscene.RemarkSyncScene
import com.tencent.gamehelper.netscene.SceneResultListener
import com.tencent.gamehelper.netscene.UserLoginScene
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.storage.GameStorage
import com.tencent.gamehelper.storage.RoleStorage
import com.tencent.gamehelper.storage.StorageManager
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService
import com.tencent.gamehelper.ui.game.CGameSelectActivity
import com.tencent.gamehelper.ui.game.CGameSwitchHelper
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager
import com.tencent.gamehelper.update.shiply.ShiplyUpdateManager
import com.tencent.gamehelper.utils.AlarmReminderUtils
import com.tencent.gamehelper.utils.AppDuration
import com.tencent.gamehelper.utils.JsonUtils
import com.tencent.im.IMClient
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * mActivity is the context for starting activities and sending broadcasts. autoLogin is passed
 * into the login scene built by launch, and parallelRequests picks which game-setting send is
 * used.
 */
class LaunchManager(
    private val mActivity: Activity,
    private val autoLogin: Boolean = false,
    private val parallelRequests: Boolean = true
) {

    /**
     * These are launch outcome hooks. Each is copied into a local before it is invoked, and a null
     * hook means the outcome is only logged.
     */
    private var onLaunchCompleteCallback: (() -> Unit)? = null
    private var onLaunchFailedCallback: (() -> Unit)? = null
    /**
     * Returning true means the caller has dealt with game selection itself. Returning false, or
     * leaving the hook null, falls back to opening the selection page.
     */
    private var onNeedSelectGameCallback: (() -> Boolean)? = null

    fun setOnLaunchCompleteCallback(callback: (() -> Unit)?) {
        this.onLaunchCompleteCallback = callback
    }

    fun setOnLaunchFailedCallback(callback: (() -> Unit)?) {
        this.onLaunchFailedCallback = callback
    }

    /**
     * 设置需要游戏选择时的回调，返回true表示已处理，不再启动其他页面
     */
    fun setOnNeedSelectGameCallback(callback: (() -> Boolean)?) {
        this.onNeedSelectGameCallback = callback
    }

    /**
     * Acts as task 1 of the three-way latch. Only onResult records the "shiply" flag and counts
     * down; onReady just logs. The stored flag is never read by the launch decision, so only its
     * count-down affects completion.
     */
    class ShiplyTaskListener(
        private val results: ConcurrentHashMap<String, Boolean>,
        private val latch: CountDownLatch
    ) : com.tencent.gamehelper.shiply.ShiplyListener {
        override fun onReady() {
            TLog.i(TAG, "onLocalDataLoadFinish")
        }

        override fun onResult(success: Boolean) {
            TLog.i(TAG, "onServerDataLoadFinish:$success")
            results["shiply"] = success
            latch.countDown()
            TLog.i(TAG, "Task 1 (Shiply) completed, remaining: ${latch.count}")
        }
    }

    /**
     * Builds the login scene by account type: type 2 uses createWxCodeLogin and any other type
     * uses createQqLogin, both with the autoLogin argument passed here. The result goes through
     * onAutoLoginResult, so complete always runs on the main thread.
     */
    fun doAutoLogin(account: Account, autoLogin: Boolean, complete: (Boolean, String?) -> Unit) {
        val userLoginScene: BaseNetScene = if (account.loginAccountType == 2) {
            UserLoginScene.createWxCodeLogin(account, false, autoLogin, false)
        } else {
            UserLoginScene.createQqLogin(account, false, autoLogin, false)
        }

        userLoginScene.setCallback { result, returnCode, msg, data, extra ->
            onAutoLoginResult(complete, result, returnCode, msg, data, extra)
        }
        EventDispatcher.getInstance().sendWithPriority(userLoginScene)
    }

    /**
     * Success needs both result and returnCode to be 0. For example, result 0 with returnCode 5
     * reports failure with the server msg, which may be null. data and extra are ignored.
     */
    private fun onAutoLoginResult(
        completeCallback: (Boolean, String?) -> Unit,
        result: Int,
        returnCode: Int,
        msg: String?,
        data: JSONObject?,
        extra: Any?
    ) {
        TLog.w(TAG, "UserLoginScene result:$result, returnCode:$returnCode, msg:$msg")
        MainThreadHandler.runTaskOnMainThread {
            if (result == 0 && returnCode == 0) {
                completeCallback.invoke(true, null)
            } else {
                completeCallback.invoke(false, msg)
            }
        }
    }

    /**
     * 用于CGameSwitch场景的自动登录
     */
    fun doAutoLoginForCGameSwitch(account: Account, complete: (Boolean, String?) -> Unit) {
        // Unlike doAutoLogin, type 2 uses a token login rather than a code login. The Qq login is
        // created with its second flag true and its autoLogin flag false.
        val userLoginScene: BaseNetScene = if (account.loginAccountType == 2) {
            UserLoginScene.createWxTokenLogin(account)
        } else {
            UserLoginScene.createQqLogin(account, true, false, false)
        }

        userLoginScene.setCallback { result, returnCode, msg, data, extra ->
            onCGameSwitchLoginResult(complete, result, returnCode, msg, data, extra)
        }
        EventDispatcher.getInstance().sendWithPriority(userLoginScene)
    }

    /**
     * Uses the same success rule and main-thread delivery as onAutoLoginResult, with its own log
     * line for this path.
     */
    private fun onCGameSwitchLoginResult(
        completeCallback: (Boolean, String?) -> Unit,
        result: Int,
        returnCode: Int,
        msg: String?,
        data: JSONObject?,
        extra: Any?
    ) {
        TLog.w(TAG, "UserLoginScene for CGameSwitch result:$result, returnCode:$returnCode, msg:$msg")
        MainThreadHandler.runTaskOnMainThread {
            if (result == 0 && returnCode == 0) {
                completeCallback.invoke(true, null)
            } else {
                completeCallback.invoke(false, msg)
            }
        }
    }

    /**
     * 重新启动登录界面
     */
    fun relaunch() {
        // All defaults are used, so the request type is chosen by edition as in
        // launchLoginActivity.
        launchLoginActivity()
    }

    /**
     * 启动登录界面
     */
    fun launchLoginActivity(requestType: Int = -1, accountId: String? = null, isAuto: Boolean = false) {
        // Type resolution and the activity start run inside the block given to ThreadPool.runOnUiThread. A
        // requestType of -1 means "choose": 1 for the custom PC edition, otherwise 3. Any other
        // value passes through unchanged, so launchLoginActivity(5) starts with 5.
        ThreadPool.runOnUiThread({
            var type = requestType
            if (type == -1) {
                if (GameManager.isCustomEditionPCGame()) {
                    TLog.d(TAG, "initData,GameTools.getInstance().getHandler().postDelayed, to LoginActivity-REQUEST_QQ_LOGIN")
                    // QQ登录
                    type = 1
                } else {
                    type = 3
                }
            }
            TLog.d(TAG, "goLoginActivity requestType:$type")
            // accountId and isAuto are forwarded exactly as the caller gave them.
            LoginActivity.startLoginForResult(mActivity, type, 1129, null, null, accountId, isAuto)
        })
    }

    /**
     * The failure event is reported before the hook runs, so it is sent even when no failure
     * callback is set.
     */
    private fun onLaunchFailed() {
        TLog.i(TAG, "onLaunchFailed")
        StatsReporter.reportEvent20001(0, 0, "拉取初始化信息失败", null)
        val callback = onLaunchFailedCallback
        callback?.invoke()
    }

    /**
     * 检查是否需要打开游戏选择页面
     * @return true 表示需要选择游戏，应中断后续流程
     */
    private fun checkGameSelectionNeeded(): Boolean {
        // Selection is needed only when CGameManager is enabled and no game has been selected yet.
        // A hook returning false does not stop the default: the selection page still opens and
        // true is still returned, so completeLaunch stops either way.
        if (CGameManager.isEnabled() && !CGameManager.hasSelectedCGame()) {
            TLog.i(TAG, "Need to select game, navigate to game switch page")
            // 如果设置了回调，优先使用回调
            val callback = onNeedSelectGameCallback
            if (callback != null && callback.invoke()) {
                TLog.i(TAG, "onNeedSelectGameCallback handled, just return")
                return true
            }
            // 否则使用默认行为：打开游戏选择页面
            openGameSwitchPage()
            return true
        }
        TLog.i(TAG, "No need to select game, isEnabled:${CGameManager.isEnabled()}, hasSelected:${CGameManager.hasSelectedCGame()}")
        return false
    }

    /**
     * 打开游戏选择页面
     */
    private fun openGameSwitchPage() {
        TLog.i(TAG, "openGameSwitchPage")
        // Tags the start with the LOGIN source value from CGameSwitchHelper.
        CGameSelectActivity.start(mActivity, CGameSwitchHelper.Source.LOGIN.value)
    }

    /**
     * 首次登录时请求时刻表提醒列表
     */
    private fun sendFirstLoginMessage(context: Context, myselfInfo: AppContact?) {
        // Runs at most once per stored flag. It returns on a null contact or when "firstLogin" is
        // already false, and the flag defaults to true when absent.
        if (myselfInfo == null || !ConfigStore.getInstance().getBooleanOrDefault("firstLogin", true)) {
            return
        }

        // The flag is cleared synchronously before the request is sent, so a failed clock request
        // is not retried on later launches.
        ConfigStore.getInstance().putBooleanSync("firstLogin", false)
        requestClockList(context, myselfInfo.f_userId.toString())
    }

    /**
     * 请求时刻表提醒列表
     */
    private fun requestClockList(context: Context, clockUserId: String) {
        // The user id string here is f_userId.toString(), as passed in by sendFirstLoginMessage.
        val gameClockScene = GameClockScene(clockUserId)
        gameClockScene.setCallback { result, returnCode, msg, data, extra ->
            onClockListResult(context, result, returnCode, msg, data, extra)
        }
        EventDispatcher.getInstance().sendWithPriority(gameClockScene)
    }

    /**
     * 时刻表列表请求结果回调
     */
    private fun onClockListResult(
        context: Context,
        result: Int,
        returnCode: Int,
        msg: String?,
        data: JSONObject?,
        extra: Any?
    ) {
        // Failed results and a missing "data" array are ignored silently, and entries that are not
        // JSON objects are skipped. time and deadline are multiplied by 1000 before scheduling, so
        // a time of 1700000000 is passed as 1700000000000.
        if (result == 0 && returnCode == 0) {
            val dataArray = data?.optJSONArray("data")
            if (dataArray != null) {
                for (i in 0 until dataArray.length()) {
                    val clock = dataArray.optJSONObject(i) ?: continue

                    val clockId = JsonUtils.getLong(clock, "clockId")
                    val time = JsonUtils.getLong(clock, "time")
                    val deadline = JsonUtils.getLong(clock, "deadline")
                    val type = clock.optInt("type")
                    val title = clock.optString("title")
                    val content = clock.optString("content")
                    val url = clock.optString("url")

                    AlarmReminderUtils.scheduleUrlReminder(
                        context,
                        clockId,
                        time * 1000,
                        deadline * 1000,
                        type,
                        title,
                        content,
                        url,
                        false
                    )
                }
            }
        }
    }

    fun launch() {
        TLog.d(TAG, "------------------------ launch -----------------------")
        // The permission grant, account lookup and login decision all run inside the block given
        // to ThreadPool.execute.
        ThreadPool.execute({
            QQLoginManager.grantPermission()
            val account = AccountManager.getLoginAccount()
            // Full account details are logged only when the environment is switchable; otherwise
            // only whether an account exists is logged.
            if (EnvironmentManager.isSwitchable()) {
                TLog.i(TAG, "launch currentAccount:$account")
            } else {
                TLog.i(TAG, "launch hasCurrentAccount:${account != null}")
            }
            // The saved state must pass isLoginStateValid. If it fails, or if auto login later
            // fails, the user goes to LoginActivity with default arguments.
            if (account != null && isLoginStateValid(account)) {
                TLog.i(TAG, "loginState is valid, doAutoLogin")
                doAutoLogin(account, autoLogin) { isAutoSuccess, errorMsg ->
                    if (isAutoSuccess) {
                        onLoginSuccess(true)
                    } else {
                        TLog.i(TAG, "autoLoginFailed go to login activity")
                        launchLoginActivity()
                    }
                }
            } else {
                TLog.i(TAG, "no saved loginState, go login activity")
                launchLoginActivity()
            }
        })
    }

    /**
     * Type 1 is valid when QQLoginManager accepts its qqTicket, and type 2 when wxAuthCode is
     * non-empty. A null account or any other type is invalid, so type 3 returns false.
     */
    private fun isLoginStateValid(account: Account?): Boolean {
        TLog.d(TAG, "checkLoginStateIsValid")
        if (account == null) {
            return false
        }
        if (account.loginAccountType == 1) {
            return QQLoginManager.isTicketValid(account.qqTicket)
        } else if (account.loginAccountType == 2) {
            return !account.wxAuthCode.isNullOrEmpty()
        }
        return false
    }

    /**
     * The account-login event is posted first. The long connection and storage are then set up
     * synchronously, before any of the parallel tasks start.
     */
    fun onLoginSuccess(isAutoLogin: Boolean) {
        EventCenter.getInstance().postEventWithData(EventId.ON_PLATFORM_ACCOUNT_LOGIN, null)
        TLog.i(TAG, "onLoginSuccess")

        // 1. 立即处理 - 长连接和存储初始化（需要立即执行）
        TLog.i(TAG, "startLongConnection")
        ClientLongConnectionService.openConnection(mActivity.applicationContext)

        TLog.i(TAG, "StorageManager.init")
        StorageManager.getInstance().init()

        val currentGameItem = GameManager.getInstance().cGameItem
        TLog.d(TAG, "currentGameItem:$currentGameItem")

        // With no current game item, all stored role and game data is deleted before the tasks
        // run.
        if (currentGameItem == null) {
            RoleStorage.getInstance().delAll()
            GameStorage.getInstance().delAll()
        }

        // 2. 并行执行任务 1, 2, 3
        val latch = CountDownLatch(3)
        // The latch count of 3 must match the three callbacks that count down:
        // ShiplyTaskListener.onResult, the requestGameSettings callback and onAppContactResult.
        // Adding a task without raising the count would let the waiter proceed before that task
        // finished.
        val results = ConcurrentHashMap<String, Boolean>()

        // 任务 1: RDeliveryManager.setUserId
        TLog.i(TAG, "Starting parallel task 1: RDeliveryManager.setUserId")
        RDeliveryManager.switchUserId(AccountManager.getUserId(), ShiplyTaskListener(results, latch))

        // 任务 2: loadGameSetting
        TLog.i(TAG, "Starting parallel task 2: loadGameSetting")
        requestGameSettings { result ->
            results["gameSetting"] = result
            latch.countDown()
            TLog.i(TAG, "Task 2 (GameSetting) completed, remaining: ${latch.count}")
        }

        // 任务 3: AppContactInfoScene.requestMyAppContactInfo
        TLog.i(TAG, "Starting parallel task 3: AppContactInfoScene.requestMyAppContactInfo")
        GetUserInfo.fetchSelfInfo { result, returnCode, msg, data, extra ->
            onAppContactResult(results, latch, result, returnCode, msg, data, extra)
        }

        // This user-id switch is not tied to the latch, so launch completion never waits for it.
        ShiplyUpdateManager.switchUserId(AccountManager.getUserId())

        // The wait on the latch happens inside the ThreadPool.execute block, not in the caller of
        // onLoginSuccess.
        ThreadPool.execute({
            try {
                TLog.i(TAG, "Waiting for all parallel tasks to complete...")
                // 等待所有任务完成，最多总耗时45秒
                val allCompleted = latch.await(45, TimeUnit.SECONDS)
                // await returns false on timeout. For example, if the game-setting response never
                // arrives within 45 seconds, onLaunchFailed runs even though the other two tasks
                // finished. Only the game-setting flag decides success, so shiply or appContact
                // failures still allow completeLaunch once they have counted down.
                TLog.i(TAG, "All parallel tasks completed: $allCompleted, results: $results")

                // 只检查 gameSetting 是否成功
                val gameSettingSuccess = results["gameSetting"] == true
                // 切回主线程处理结果
                MainThreadHandler.runTaskOnMainThread {
                    if (allCompleted && gameSettingSuccess) {
                        completeLaunch()
                    } else {
                        TLog.e(TAG, "Launch failed: allCompleted=$allCompleted, gameSettingSuccess=$gameSettingSuccess")
                        onLaunchFailed()
                    }
                }
            } catch (e: InterruptedException) {
                // An interrupted wait is treated as a launch failure, and that failure is also
                // posted to the main thread.
                TLog.e(TAG, "Parallel tasks interrupted: ${e.message}")
                MainThreadHandler.runTaskOnMainThread { onLaunchFailed() }
            }
        })
    }

    /**
     * AppContact结果处理（用于并行请求）
     */
    private fun onAppContactResult(
        results: ConcurrentHashMap<String, Boolean>,
        latch: CountDownLatch,
        result: Int,
        returnCode: Int,
        msg: String?,
        data: JSONObject?,
        extra: Any?
    ) {
        // The flag is recorded for the log only. The latch counts down whether or not the request
        // succeeded, so a failure here never holds back the launch.
        val success = result == 0 && returnCode == 0
        TLog.i(TAG, "AppContactInfoScene result:$result, returnCode:$returnCode, success:$success")
        results["appContact"] = success
        latch.countDown()
        TLog.i(TAG, "Task 3 (AppContact) completed, remaining: ${latch.count}")
    }

    /**
     * 请求游戏设置信息
     */
    private fun requestGameSettings(callback: (Boolean) -> Unit) {
        TLog.i(TAG, "request game setting info (parallel)")
        val callback1 = SceneResultListener { result, returnCode, msg, data, extra ->
            onGameSettingResult(callback, result, returnCode, msg, data, extra)
        }
        // parallelRequests false selects sendSettingSkipSelect and true selects sendSetting. Both
        // deliver to onGameSettingResult.
        if (!parallelRequests) {
            GameSettingScene.sendSettingSkipSelect(callback1)
        } else {
            GameSettingScene.sendSetting(callback1)
        }
    }

    /**
     * GameSetting结果处理（用于并行请求）
     */
    private fun onGameSettingResult(
        callback: (Boolean) -> Unit,
        result: Int,
        returnCode: Int,
        msg: String?,
        data: JSONObject?,
        extra: Any?
    ) {
        // On success, follow-up requests go out before the callback: the all-UIN request only when
        // "KEY_ALL_UIN" is true or absent, then the remark sync and the game config refresh. The
        // latch waits for none of these. The callback runs on both success and failure, so task 2
        // always counts down once a response arrives.
        val success = result == 0 && returnCode == 0
        TLog.i(TAG, "GameSetting result:$result, returnCode:$returnCode, success:$success")
        if (success) {
            // 检查是否需要刷新全局UIN
            val needRefresh = ConfigStore.getInstance().getBooleanOrDefault(
                "KEY_ALL_UIN",
                true
            )
            if (needRefresh) {
                TLog.i(TAG, "request my all uin")
                AllUinScene.request(null)
            }
            TLog.i(TAG, "request remark")
            val remarkSyncScene = RemarkSyncScene()
            EventDispatcher.getInstance().sendWithPriority(remarkSyncScene)
            AuthorizationManager.refreshUserGameConfig(null)
        }
        callback(success)
    }

    /**
     * Order matters here. The broadcast, chat room flags, delayed first-login task and IM
     * registration all happen before the game-selection check. They therefore run even when
     * selection diverts the flow, in which case the complete hook and event are skipped.
     */
    fun completeLaunch() {
        TLog.i(TAG, "onLaunchComplete")
        AppDuration.onAppStart(AccountManager.getLoginAccountOrEmpty())
        mActivity.sendBroadcast(Intent("ACTION_UNREGISTER_NOTIFY"))


        val rooms = RoleFriendShipManager.getInstance().getAllChatRoomShip()
        if (rooms != null) {
            for (room in rooms) {
                // Sets the offline-message flag to true for every chat room, keyed by f_roleId. A
                // null list skips this step.
                ConfigStore.getInstance().putBoolean("CHATROOM_OFFLINE_MESSAGE_" + room.f_roleId, true)
            }
        }

        val launchManager = this
        // The contact lookup and first-login clock request are handed to ThreadPool.postDelayed with 2000 as
        // its second argument. launchManager holds this instance for use inside the block.
        ThreadPool.postDelayed({
            //获取自己个人信息
            val myselfInfo = AppContactManager.getInstance().getMySelfContact()
            //异步操作，首次登录时请求时刻表提醒
            launchManager.sendFirstLoginMessage(launchManager.mActivity, myselfInfo)
        }, 2000)

        IMClient.getInstance().registerIM(mActivity)

        // 先检查是否需要选择游戏，如果需要则中断启动流程
        if (checkGameSelectionNeeded()) {
            return
        }

        TLog.i(TAG, "launch complete,start invoke onLaunchCompleteCallback:$onLaunchCompleteCallback")
        val callback = onLaunchCompleteCallback
        callback?.invoke()

        // Posted only after the complete hook has run, and never when game selection interrupted
        // the launch.
        EventCenter.getInstance().postEventWithData(EventId.ON_APP_LAUNCH_COMPLETE, null)
    }

    companion object {
        private const val TAG = "LaunchManager"
    }
}
