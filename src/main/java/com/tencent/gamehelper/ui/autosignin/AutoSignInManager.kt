/*
 * Decides, once per user, sub game and calendar day, whether to ask the server for an automatic
 * sign-in and which dialog, if any, to show for the reply. checkAndSignIn filters on sub game,
 * activity state, login and a stored date, then requestSignIn sends AutoSignInRequest and
 * handleSignInResult runs on the UI thread. Shared state lives in ConfigStore under keys that join
 * sub game id and user id: the last sign-in date and the last time the no-role dialog was shown.
 * Each path ends in Callback2.onComplete, called directly or handed to a dialog as its dismiss
 * callback.
 */
package com.tencent.gamehelper.ui.autosignin

import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.netscene.AutoSignInRequest
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.autosignin.model.AutoSignInData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * 自动签到管理器
 */
object AutoSignInManager {

    private const val TAG = "AutoSignInManager"

    /**
     * 检查并执行自动签到
     * @param activity 有效的 Activity
     */
    @JvmStatic
    fun checkAndSignIn(activity: FragmentActivity, subGameId: Int, callback: Callback2?) {
        TLog.d(TAG, "checkAndSignIn: subGameId=$subGameId, thread=${Thread.currentThread().name}")

        // 仅该子游戏支持自动签到
        if (subGameId != 10011) {
            // Only sub game id 10011 goes on; any other id completes at once.
            TLog.d(TAG, "Auto sign in is disabled for this app")
            callback?.onComplete()
            return
        }

        // A finishing or destroyed activity cannot host a dialog, so the flow stops before any
        // request is sent.
        if (activity.isFinishing || activity.isDestroyed) {
            TLog.d(TAG, "Activity 已销毁，不执行自动签到")
            callback?.onComplete()
            return
        }

        val user = AccountManager.getLoginAccount()
        if (user == null) {
            TLog.d(TAG, "用户未登录，不执行自动签到")
            callback?.onComplete()
            return
        }

        // A stored date equal to today means a sign-in was already recorded today for this user
        // and sub game.
        if (isSignedInToday(subGameId)) {
            TLog.d(TAG, "子游戏 $subGameId 今天已签到，不再重复签到")
            callback?.onComplete()
            return
        }

        // From here the callback is carried through the asynchronous request chain.
        requestSignIn(activity, subGameId, callback)
    }

    /**
     * 检查当前子游戏的自动签到
     */
    @JvmStatic
    fun checkCurrentGameSignIn(activity: FragmentActivity, callback: Callback2? = null) {
        // The sub game that GameManager reports as current goes through the same 10011 filter.
        val subGameId = GameManager.getInstance().getCurrentSubGameId()
        checkAndSignIn(activity, subGameId, callback)
    }

    /**
     * 检查本周是否已展示过绑定角色弹窗
     * @return true 表示本周已展示过，false 表示需要展示
     */
    private fun isNoRoleDialogShownThisWeek(subGameId: Int): Boolean {
        val key = getNoRoleDialogKey(subGameId)
        val config = ConfigStore.getInstance()
        // A missing record reads as 0, so currentTime minus 0 far exceeds a week and the dialog is
        // allowed.
        val lastShownTime = config.getLongOrDefault(key, 0L)
        val currentTime = System.currentTimeMillis()
        // 当前时间距离上次展示时间少于一周（7天 = 7 * 24 * 60 * 60 * 1000 毫秒）
        val WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L
        // The limit is a rolling 604,800,000 ms from the last show, not a calendar week: a show 3
        // days ago gives 259,200,000, which is below it, so this returns true.
        return (currentTime - lastShownTime) < WEEK_MILLIS
    }

    /**
     * 获取绑定角色弹窗展示记录的SP Key
     * 根据 subgameId 和 userid 区分不同游戏、不同用户的缓存
     */
    private fun getNoRoleDialogKey(subGameId: Int): String {
        val userId = AccountManager.getUserId()
        // The user id is part of the key, so another account on the same device keeps its own
        // weekly record.
        return "auto_signin_no_role_dialog_shown_${subGameId}_${userId}"
    }

    /**
     * 保存绑定角色弹窗展示记录
     */
    private fun saveNoRoleDialogShown(subGameId: Int) {
        val key = getNoRoleDialogKey(subGameId)
        val currentTime = System.currentTimeMillis()
        ConfigStore.getInstance().putLongSync(key, currentTime)
        TLog.d(TAG, "saveNoRoleDialogShown: subGameId=$subGameId")
    }

    /**
     * 检查今天是否已签到
     */
    @JvmStatic
    fun isSignedInToday(subGameId: Int): Boolean {
        // Dates are compared as yyyy-MM-dd strings in the device time zone, so the day rolls over
        // at local midnight.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val today = dateFormat.format(Date())
        val key = getLastSignInDateKey(subGameId)
        val lastSignInDate = ConfigStore.getInstance().getStringOrDefault(key, "")
        // The empty default never equals a formatted date, so a missing record means not signed
        // in.
        return today == lastSignInDate
    }

    /**
     * 获取最后签到日期的Key
     * 根据 subgameId 和 userid 区分不同游戏、不同用户的缓存
     */
    private fun getLastSignInDateKey(subGameId: Int): String {
        val userId = AccountManager.getUserId()
        return "auto_signin_last_date_${subGameId}_${userId}"
    }

    /**
     * 保存今天已签到
     */
    @JvmStatic
    fun saveSignedInToday(subGameId: Int) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val today = dateFormat.format(Date())
        val key = getLastSignInDateKey(subGameId)
        ConfigStore.getInstance().putStringSync(key, today)
        TLog.d(TAG, "saveSignedInToday: subGameId=$subGameId, date=$today")
    }

    /**
     * 请求签到
     */
    private fun requestSignIn(activity: FragmentActivity, subGameId: Int, callback: Callback2?) {
        val roleManager = RoleManager.getInstance()
        val role = roleManager.getMainRoleByGameId(subGameId)
        // roleId is null when the user has no main role for this sub game, and the request is
        // still sent with it.
        val roleId = role?.f_roleId
        val scene = AutoSignInRequest(roleId)
        scene.setCallback { result, returnCode, msg, json, _ ->
            // 确保在主线程处理回调
            activity.runOnUiThread {
                // The network callback is moved onto the UI thread because the handler checks the
                // activity and shows fragments.
                handleSignInResult(activity, subGameId, result, returnCode, msg, json, scene, callback)
            }
        }
        // Sent with priority through SceneCenter; the reply arrives later through the callback set
        // above.
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    /**
     * 处理签到结果
     */
    private fun handleSignInResult(
        activity: FragmentActivity,
        subGameId: Int,
        result: Int,
        returnCode: Int,
        msg: String?,
        json: JSONObject?,
        scene: AutoSignInRequest,
        callback: Callback2?
    ) {
        // The activity is checked again because it may have closed while the request was in
        // flight.
        if (activity.isFinishing || activity.isDestroyed) {
            TLog.d(TAG, "Activity 已销毁，不显示签到弹窗")
            callback?.onComplete()
            return
        }

        // Both the transport result and the server return code must be 0; on any failure today is
        // not recorded, so the next check asks again.
        if (result != 0 || returnCode != 0) {
            TLog.w(TAG, "签到请求失败: result=$result, returnCode=$returnCode, msg=$msg")
            callback?.onComplete()
            return
        }

        // Null means the reply held no usable sign-in data, which also leaves today unrecorded.
        val signInData = scene.signInResult
        if (signInData == null) {
            TLog.w(TAG, "签到数据解析失败")
            callback?.onComplete()
            return
        }

        // 检查 type 字段，不等于 2 才弹窗
        if (signInData.type == 2) {
            // type 2 completes without a dialog and without recording the date.
            TLog.d(TAG, "未开启自动签到: ${signInData.siginDesc}")
            callback?.onComplete()
            return
        }

        // From here the day is recorded as signed in for every type except 2, before any dialog is
        // shown.
        TLog.i(TAG, "签到结果: subGameId=$subGameId, type=${signInData.type}, 天数=${signInData.bonusDay}, 火力值=${signInData.fireval}, CF币=${signInData.cfCoin}, 经验=${signInData.exp}")

        // 记录今天已签到
        saveSignedInToday(subGameId)

        // type != 1 时显示 AutoSignInDialog
        if (signInData.type != 1) {
            // Any type other than 1 or 2 shows AutoSignInDialog; completion waits for its dismiss
            // callback, and confirming opens the jump target first.
            AutoSignInDialog.show(
                activity.supportFragmentManager,
                signInData,
                { callback?.onComplete() },
                {
                    // 跳转到签到页面
                    openSignInPage(activity, signInData)
                }
            )

            // 上报签到弹窗展示埋点
            StatsReporter.reportEventWithProps("10", "60927", null)
            return
        }

        // type == 1 时，有奖励则显示 AutoSignInNoRoleDialog（用于引导绑定游戏角色）

        // 检查本周是否已展示过，如果本周已展示过则不再展示
        if (isNoRoleDialogShownThisWeek(subGameId)) {
            // type 1 is limited to one no-role dialog per rolling week for each user and sub game.
            TLog.d(TAG, "本周已展示过绑定角色弹窗，不再重复展示")
            callback?.onComplete()
            return
        }

        val giftPrizes = signInData.bonusGifts
        if (giftPrizes.isNotEmpty()) {
            TLog.i(TAG, "用户没有角色，显示引导绑定弹窗")
            // 保存展示记录
            saveNoRoleDialogShown(subGameId)
            // The show time is saved first, then the no-role dialog gets the same completion and
            // jump callbacks as the main dialog.
            AutoSignInNoRoleDialog.show(
                activity.supportFragmentManager,
                signInData,
                { callback?.onComplete() },
                {
                    // 跳转到签到页面
                    openSignInPage(activity, signInData)
                }
            )
            return
        }

        // type 1 with no bonus gifts shows nothing and does not start the weekly window.
        callback?.onComplete()
    }

    /**
     * 打开签到页面
     */
    private fun openSignInPage(activity: FragmentActivity, signInData: AutoSignInData) {
        // A null jump only logs a warning; otherwise the click is reported and JumpRouter opens
        // the target from the activity.
        val jump = signInData.jump
        if (jump != null) {
            TLog.i(TAG, "跳转到签到页面: $jump")
            // 上报签到入口点击埋点
            StatsReporter.reportEventWithProps("10", "60928", null)
            JumpRouter.jumpWithJsonObject(activity, jump)
        } else {
            TLog.w(TAG, "跳转信息为空")
        }
    }

    /**
     * 签到流程结束的回调接口
     */
    interface Callback2 {
        /**
         * Called when the sign-in flow for one check has finished, whether it stopped early,
         * failed or closed a dialog.
         */
        fun onComplete()
    }
}
