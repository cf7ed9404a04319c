/*
 * Replays deferred jumps when the home activity is created or resumed. Each pass first opens an
 * intent URI saved in ConfigStore. It then reads a saved notification event inside
 * runAsyncSimple's work lambda, parses out its gameId and function, and jumps in the result
 * callback, first sending a broadcast to switch the current game when needed. Both saved values
 * are blanked after reading, so each is acted on once. handleStartAppFromBrowser also handles the
 * scheme launch and registers a listener for the app moving to background; unregisterListener
 * removes that listener.
 */
package com.tencent.gamehelper.ui.main.mainhelper

import android.content.Intent
import android.text.TextUtils
import com.tencent.bible.app.AppStatusManager
import com.tencent.common.log.TLog
import com.tencent.common.util.ktx.runAsyncSimple
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.entity.HomePageFunction
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.transfer.SchemeHandler
import org.json.JSONException
import org.json.JSONObject

/**
 * 首页跳转处理工具类
 * 处理唤醒跳转和通知事件跳转
 */
object HomeJumpHelper {

    private const val TAG = "HomeJumpHelper"

    /**
     * Set only by handleStartAppFromBrowser and kept so that unregisterListener can remove the
     * same instance; while it is null, unregisterListener does nothing.
     */
    private var pendingListener: AppStatusManager.AppStatusListener? = null

    /**
     * 处理从浏览器跳转到 App 的入口
     * - 处理 alarmwebview_intent
     * - 处理通知点击事件
     * - 注册 AppStatusListener, APP 切到前台时延迟处理跳转
     */
    fun handleStartAppFromBrowser(activity: BaseActivity) {
        TLog.d(TAG, "----------->>>>>>>handleStartAppFromBrowser from main onCreate ")

        // 处理 scheme 跳转
        SchemeHandler.jumpAfterLaunch(activity, true)

        // 处理 alarmwebview_intent
        handleAlarmWebViewIntent(activity)

        // 处理通知事件
        handleNotifycationAction(activity)

        // 注册 AppStatusListener, APP 切到前台时延迟处理跳转
        pendingListener = BrowserStartListener(activity)
        AppStatusManager.getInstance(AppContextHolder.getContext())
            .addListener(pendingListener!!)
    }

    /**
     * 处理页面恢复时的跳转
     * - 处理 alarmwebview_intent
     * - 处理通知点击事件
     */
    fun handleResumeJump(activity: BaseActivity) {
        handleAlarmWebViewIntent(activity)
        handleNotifycationAction(activity)
    }

    /**
     * 处理保存的 alarmwebview_intent, 处理后清空
     */
    private fun handleAlarmWebViewIntent(activity: BaseActivity) {
        val uri = ConfigStore.getInstance().getString("alarmwebview_intent")
        TLog.i("MainActivity", "uri = $uri")
        if (!TextUtils.isEmpty(uri)) {
            try {
                // URI_INTENT_SCHEME turns an intent-style URI string back into an Intent; any
                // parse or start exception is only printed.
                val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Blanked even when the value was empty or failed to parse, so a bad URI is not retried on
        // every resume.
        ConfigStore.getInstance().putString("alarmwebview_intent", "")
    }

    /**
     * 处理来自通知点击后的跳转逻辑
     */
    private fun handleNotifycationAction(activity: BaseActivity) {
        runAsyncSimple({
            // Yields null when the key is missing or empty, and the callback then does nothing.
            ConfigStore.getInstance().getString("handle_notification_event")?.takeIf { it.isNotEmpty() }?.let { eventString ->
                try {
                    val jsonObject = JSONObject(eventString)
                    val gameId = jsonObject.optInt("gameId")
                    val homePageFunction = HomePageFunction(jsonObject)
                    // Packs both values into a two-element array for the callback; gameId is 0
                    // when the JSON lacks it, because optInt defaults to 0.
                    arrayOf(gameId as Any?, homePageFunction as Any?)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                } finally {
                    // The finally block blanks the event even when parsing throws, so a malformed
                    // event is consumed once instead of being retried on each resume.
                    ConfigStore.getInstance().putStringSync("handle_notification_event", "")
                }
            }
        }, { objects ->
            if (objects != null && objects.size == 2) {
                // The size check matches the two-element array built above, and these casts rely
                // on its order of gameId first, function second.
                val gameId = objects[0] as Int
                val homePageFunction = objects[1] as HomePageFunction
                val gameItem = GameManager.getInstance().getGameItemById(gameId)
                val cGameItem = GameManager.getInstance().getCGameItem()
                // Nothing happens if the id matches no known game or there is no current game.
                if (gameItem != null && cGameItem != null) {
                    // For a different game, the broadcast asks for a switch and the jump waits
                    // 1000 ms to run after it; for the current game, the jump runs at once.
                    if (gameId != cGameItem.f_gameId) {
                        val intent = Intent("change_game_broadcast_action")
                        intent.putExtra("key_change_current_game", gameItem.f_gameId)
                        activity.sendBroadcast(intent)
                        MainThreadHandler.getHandler().postDelayed({
                            JumpRouter.jump(activity, homePageFunction.json, gameItem)
                        }, 1000)
                    } else {
                        JumpRouter.jump(activity, homePageFunction.json, gameItem)
                    }
                }
            }
        })
    }

    /**
     * 内部监听器：APP 从浏览器唤起后，切到前台时延迟 2000ms 处理跳转
     */
    private class BrowserStartListener(
        private val activity: BaseActivity
    ) : AppStatusManager.AppStatusListener {

        override fun onAppForeground() {
            // Each return to foreground schedules SchemeHandler's delayed jump at 2000 ms;
            // background events are ignored.
            SchemeHandler.jumpAfterDelay(activity, 2000)
        }

        override fun onAppBackground() {
        }
    }

    /**
     * 移除 AppStatusListener
     */
    fun unregisterListener() {
        // The field is not cleared here, so a later call removes the same instance again.
        pendingListener?.let {
            AppStatusManager.getInstance(AppContextHolder.getContext())
                .removeListener(it)
        }
    }
}
