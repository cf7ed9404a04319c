/*
 * Shows a rating prompt on the current activity, at most once per cooldown window for each entry
 * key, and handles its three buttons. showUserRatingDialog checks the cooldown, then either shows
 * the dialog at once or posts it to ThreadPool after a delay. showRatingDialog builds the dialog,
 * reports a display event carrying the scene, and writes the show time under the same key that
 * isLimitIntervalPassed reads. Each button sends a JumpMarketUtil rating action and a tab-click
 * stat, then dismisses the dialog.
 */
package com.tencent.gamehelper.rating

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.tencent.bible.router.ui.UiRouter
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.R
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.utils.JumpMarketUtil
import java.util.Properties

object UserRatingHelper {

    /**
     * 显示用户评分对话框
     *
     * @param force      是否强制显示，忽略冷却时间
     * @param limitInterval  弹窗间隔限制（秒），小于 0 时使用默认 30 天
     * @param delay      延迟显示的秒数，不大于 0 时立即显示
     * @param scene      场景标识，用于区分调用来源并上报统计数据
     * @param limitId    冷却 key 后缀，用于将不同入口的冷却时间独立计算；
     *                   为空时使用 "default"
     */
    fun showUserRatingDialog(force: Boolean, limitInterval: Long, delay: Double, scene: String, limitId: String?) {
        TLog.i(
            "UserRatingHelper",
            "showUserRatingDialog force=$force, scene=$scene, limitInterval=$limitInterval, delay=$delay limitId:$limitId"
        )
        // 检查是否需要显示评分提示
        if (!force && !isLimitIntervalPassed(limitInterval, limitId)) {
            TLog.i("UserRatingHelper", "not need show user rating dialog")
            return
        }

        if (delay > 0) {
            // The delay is in seconds and becomes milliseconds, with any fraction truncated: 1.5
            // becomes 1500 ms. The cooldown was checked before scheduling and is not checked again
            // when the task runs.
            ThreadPool.postDelayed({ showDialogDelayed(scene, limitId) }, (delay * 1000).toLong())
        } else {
            // the JS API calls in from a pool thread; the dialog is built on the main thread
            ThreadPool.runOnUiThread { showRatingDialog(scene, limitId) }
        }
    }


    /**
     * 检查距离上次显示评分对话框是否已超过指定时间间隔。
     * @param limitInterval 时间间隔（秒），如果小于0则使用默认值30天
     * @param limitId 限制ID，用于区分不同入口的冷却时间
     */
    private fun isLimitIntervalPassed(limitInterval: Long, limitId: String?): Boolean {
        // A negative limitInterval gives 60*60*24*30 = 2,592,000 seconds. With that value, a
        // dialog shown one day ago (86,400 s) returns false, because 86,400 < 2,592,000.
        val interval = if (limitInterval < 0) 60 * 60 * 24 * 30L // 默认 30 天
        else limitInterval
        // A missing key yields 0, so a limitId that has never been shown passes for any ordinary
        // interval.
        val lastShowTime = ConfigStore.getInstance().getLongOrDefault(buildLastShowKey(limitId), 0L)
        // The current time in fractional seconds is compared with the whole-second value written
        // by showRatingDialog, so both sides use the same unit.
        return System.currentTimeMillis() / 1000.0 - lastShowTime >= interval
    }

    private fun rateLater() {
        // 稍后再评
        JumpMarketUtil.sendRatingAction(JumpMarketUtil.RatingAction.RatingLater.value())
        reportTabClick(3)
    }

    /**
     * All three buttons report the same event and differ only by tabname: 1 for rate, 2 for
     * feedback, 3 for later.
     */
    private fun reportTabClick(tabId: Int) {
        val props = Properties().apply {
            put("tabname", tabId.toString())
        }
        StatsReporter.reportEventWithProps("400", "90016", props)
    }

    private fun jumpToAppStore(context: Context) {
        JumpMarketUtil.jumpToMarket(context)
        JumpMarketUtil.sendRatingAction(JumpMarketUtil.RatingAction.JumpAppStore.value())
        reportTabClick(1)
    }

    private fun showDialogDelayed(scene: String, limitId: String?) {
        showRatingDialog(scene, limitId)
    }

    private fun showRatingDialog(scene: String, limitId: String?) {
        val activity = BaseActivity.getCurrentActivity()
        // With no usable activity nothing is shown and the cooldown key is not written, so the
        // next call can try again.
        if (activity == null || activity.isFinishing || activity.isDestroyed){
            return
        }

        val appName = activity.resources.getString(R.string.app_name)
        // An empty app_name string falls back to a fixed label, so the title never shows empty
        // quotes.
        val displayName = if (appName.isEmpty()) "助手" else appName

        val dialogBuilder = AlertDialog.Builder(activity)
        val layoutInflater = activity.layoutInflater
        // The layout must contain tv_rate, tv_feedback, tv_later and tv_title, because each of
        // these is used below without a null check.
        val view = layoutInflater.inflate(R.layout.dialog_user_rating, null)
        dialogBuilder.setView(view)

        // The dialog is created before the listeners are attached, so each click lambda can
        // capture it and dismiss it.
        val alertDialog = dialogBuilder.create()

        val btnRate = view.findViewById<TextView>(R.id.tv_rate)
        val btnFeedback = view.findViewById<TextView>(R.id.tv_feedback)
        val btnLater = view.findViewById<TextView>(R.id.tv_later)
        view.findViewById<TextView>(R.id.tv_title).text = "喜欢《${displayName}》吗？"
        // 点击事件处理
        btnRate.setOnClickListener { v ->
            onRateClick(activity, alertDialog, v)
        }
        btnFeedback.setOnClickListener { v ->
            onFeedbackClick(activity, alertDialog, v)
        }
        btnLater.setOnClickListener { v ->
            onLaterClick(alertDialog, v)
        }

        alertDialog.window?.setBackgroundDrawableResource(R.drawable.res_dialog_bg)

        // 显示对话框
        alertDialog.show()

        // 上报展示事件
        val props = Properties().apply {
            put("scene", scene)
        }
        // The display event is reported only after show(), and it carries the caller's scene.
        StatsReporter.reportEventWithProps("400", "90017", props)

        // 记录上次显示时间（秒级时间戳），写入对应 limitId 的冷却 key
        ConfigStore.getInstance().putLong(buildLastShowKey(limitId), System.currentTimeMillis() / 1000)
    }

    private fun onRateClick(activity: BaseActivity, dialog: AlertDialog, v: View) {
        jumpToAppStore(activity)
        dialog.dismiss()
    }

    private fun onFeedbackClick(activity: BaseActivity, dialog: AlertDialog, v: View) {
        openFeedback(activity)
        dialog.dismiss()
    }

    private fun onLaterClick(dialog: AlertDialog, v: View) {
        rateLater()
        dialog.dismiss()
    }

    private fun openFeedback(context: Context) {
        UiRouter.open(context, "feedback")
        JumpMarketUtil.sendRatingAction(JumpMarketUtil.RatingAction.FeedBack.value())
        reportTabClick(2)
    }

    /**
     * 构造冷却 key：key = "UserRatingLastShowTime_" + (limitId 为空/null 时用 "default")
     */
    private fun buildLastShowKey(limitId: String?): String {
        // A null or empty limitId gives "UserRatingLastShowTime_default", and "home" gives
        // "UserRatingLastShowTime_home". Calls that pass no limitId therefore share one cooldown.
        val suffix = limitId.takeIf { !it.isNullOrEmpty() } ?: "default"
        return "UserRatingLastShowTime_$suffix"
    }
}
