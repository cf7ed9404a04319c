/*
 * Shows a bubble tip over the main screen's tab button of type 10015, driven by ON_TAB_GUIDE_MSG
 * events. The companion's listenEvent registers for that event and for login, logout,
 * account-switch and game-change events. A tab-guide message is parsed into a TabGuideConfig,
 * stored in TabGuideConfigRegistry and queued as a task on the "home" queue. The other events
 * clear the stored config and cancel all tasks. Each task waits one second, then shows the tip and
 * reports finished once it closes, or at once when it cannot be shown; the tip closes itself after five seconds when autoDismiss is
 * set.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.os.HandlerCompat
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.util.ktx.mapJsonArray
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.information.PopupTipHelper
import com.tencent.gamehelper.ui.main.MainActivity
import com.tencent.gamehelper.utils.PopTaskManager
import org.json.JSONObject

/**
 * 给tab栏添加气泡提示指引
 */
class TabGuidePopTask(val config: TabGuideConfig) : PopTaskManager.PopTask("TabGuide"){
    /**
     * Main-looper handler that holds the delayed auto-dismiss, so that callback can be removed by
     * token when the tip closes first.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun shouldWait(): Boolean {
        // 延迟 1 秒展示气泡，未能展示即结束本任务，展示成功则在气泡关闭时结束
        ThreadPool.runDelayed({
            if (!showGuide()) {
                notifyFinished()
            }
        }, 1000L)
        return true
    }

    /**
     * Returns false without showing when the config targets another game, the current activity is
     * not MainActivity, or the tab button is not found. It returns true once the tip is on screen
     * and the show event is reported.
     */
    private fun showGuide(): Boolean {
        if (!config.isForCurrentGame) {
            return false
        }
        val layout = (BaseActivity.getCurrentActivity() as? MainActivity) ?: return false
        val anchor = findTabIcon(10015) ?: return false

        val popupGuide = PopupTipHelper.createTextTip(layout, config.tip)
        // post 与 remove 需使用同一个 token 对象
        val token: Any = hashCode()
        // A dismissal, by the user or by the five-second timer, also reports finished and drops
        // any pending auto-dismiss.
        popupGuide.setOnDismissListener {
            notifyFinished()
            if (config.autoDismiss) {
                handler.removeCallbacksAndMessages(token)
            }
        }
        // The tip body and its more button share one listener that switches to tab 10015 and
        // reports a click event.
        popupGuide.setClickListener(clickListener)
        popupGuide.setMoreClickListener(clickListener)
        popupGuide.show(anchor)
        if (config.autoDismiss) {
            HandlerCompat.postDelayed(handler, { popupGuide.dismiss() }, token, 5_000L)
        }
        GameStat.reportEventWithProperties("406", "95017", null)
        return true
    }

    private val clickListener = View.OnClickListener { _ ->
        (BaseActivity.getCurrentActivity() as? MainActivity)?.apply {
            selectTabByType(10015, null)
        }
        GameStat.reportEventWithProperties("406", "95018", null)
    }

    private fun findTabIcon(type: Int): View? {
        return (BaseActivity.getCurrentActivity() as? MainActivity)?.let {
            it.getTabBarPresenter()?.findTabButton(type)
        }
    }

    class TabGuideConfig(
        val tip: String,
        val ids: List<String>,
        val gameId: Int,
        val autoDismiss: Boolean = true,
    ) {
        /**
         * A gameId of 0 matches any game; otherwise it must equal the current sub-game id, e.g. 5
         * with current 5 is true, 5 with current 7 is false.
         */
        val isForCurrentGame: Boolean
            get() {
                return gameId == 0 || (gameId == GameManager.getInstance().currentSubGameId)
            }
    }

    companion object {
        /**
         * Shared by all tasks; each listenEvent call builds a new helper and overwrites this
         * field.
         */
        private var eventHelper: EventHandleHelper? = null
        fun listenEvent() {
            val causeDismissEvents = arrayOf(
                EventId.ON_PLATFORM_ACCOUNT_LOGOUT,
                EventId.ON_PLATFORM_ACCOUNT_LOGIN,
                EventId.ON_GAME_SELECT_CHANGED,
                EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN
            )
            eventHelper = EventCenter.newHelper().apply {
                registerEventIds(EventId.ON_TAB_GUIDE_MSG)
                causeDismissEvents.forEach { registerEventIds(it) }
            }
            eventHelper?.addEventIdHandler { eventId, data ->
                if (eventId == EventId.ON_TAB_GUIDE_MSG) {
                    delayHandleTagGuideEvent(data)
                } else if (causeDismissEvents.contains(eventId)) {
                    // 账号或游戏切换时，清除待展示的配置并取消弹窗任务
                    TabGuideConfigRegistry.takeConfig("tabGuideMsg")
                    PopTaskManager.clearAll()
                }
            }
        }

        /**
         * Non-JSON data, a positive gameId for another sub-game, or an empty tip return without
         * queuing; return inside let leaves the whole method because let is inline. For example,
         * gameId 0 with tip "x" yields a config for any game with an empty id list.
         */
        private fun delayHandleTagGuideEvent(data: Any?) {
            try {
                val config = ((data as? JSONObject))?.let {
                    val gameId = it.optInt("gameId")
                    val currentSubGameId = GameManager.getInstance().currentSubGameId
                    if (gameId > 0 && gameId != currentSubGameId) {
                        // 不需要提示
                        return
                    }
                    val tip = it.optString("tip")
                    if (tip.isEmpty()) {
                        return
                    }
                    // A missing changeableEquipIds array gives an empty list; each element is kept
                    // in its string form.
                    val idList = it.optJSONArray("changeableEquipIds")?.mapJsonArray {
                        it.toString()
                    }?.filterIsInstance<String>() ?: listOf<String>()
                    TabGuideConfig(tip, idList, gameId)
                } ?: return
                val task = TabGuidePopTask(config)
                // The fixed key tabGuideMsg means a newer message replaces an older pending
                // config, while each message still queues its own task.
                TabGuideConfigRegistry.putConfig("tabGuideMsg", task.config)
                PopTaskManager.getTaskStore().addTask("home", task)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
