/*
 * Binds a schedule item's action button so that its label and click behaviour follow the item's
 * leagueStatus. Status 0 subscribes a calendar alarm, 1 opens the live item, 2 opens a review, and
 * 3 removes the subscription. The two alarm paths run only after calendar permission is granted,
 * and only those two call onFinished.
 */
package com.tencent.gamehelper.ui.information.view

import android.widget.TextView
import com.tencent.common.util.DateFormatUtil
import com.tencent.gamehelper.GameHelperPermissionHelper
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.chat.ChartItemNavigator
import com.tencent.gamehelper.ui.information.schedule.ScheduleCourseAdapter
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem
import com.tencent.gamehelper.view.TGTToast
import java.util.Properties

object LeagueButtonHelper {

    @JvmStatic
    fun bindButton(
        bean: ChartItem,
        mTvButton: TextView,
        suffix: String?,
        from: Int,
        onFinished: (() -> Unit)? = null,
    ) {
        val context = mTvButton.context
        // The label is set once when the button is bound, but the click handler reads leagueStatus
        // again when it is clicked, so a changed bean is handled by its current status.
        when (bean.leagueStatus) {
            1 -> mTvButton.text = "观看直播"
            2 -> mTvButton.text = "赛事回顾"
            3 -> mTvButton.text = "已经订阅"
            else -> mTvButton.text = "订阅比赛"
        }
        mTvButton.setOnClickListener {
            when (bean.leagueStatus) {
                0 -> {
                    // A context that is not a GameHelperBaseActivity is passed on as null.
                    val activity = context as? GameHelperBaseActivity

                    GameHelperPermissionHelper.requestCalendarPermission(
                        activity, object : GameHelperPermissionHelper.PermissionCallback {
                            override fun onGranted() {
                                // 对阵方待定时使用自定义标题
                                val title = if (bean.teamaName.contains("待定")
                                    || bean.teambName.contains("待定")
                                ) {
                                    "${if (GameManager.isCFIP()) "掌上穿越火线" else ""}${bean.leagueName}${
                                        DateFormatUtil.formatMonthDay(
                                            bean.leagueStamp
                                        )
                                    }${suffix ?: ""}"
                                } else {
                                    null
                                }
                                ScheduleCourseAdapter.subscribeAlarmWithTitle(context, bean, title)
                                onFinished?.invoke()
                            }

                            // A denied permission does nothing and skips onFinished.
                            override fun onDeny(denied: Boolean) {
                            }
                        })
                }

                1 -> {
                    // The item is opened only if it has a positive video or image group id; if
                    // both are zero or less, a toast is shown instead.
                    if (bean.videoGroupId <= 0 && bean.imageGroupId <= 0) {
                        TGTToast.showToast(context, "参数异常", 0)
                    } else {
                        ChartItemNavigator.openChartItem(context, bean)
                    }
                }

                2 -> {
                    if (GameManager.isCFIP()) {
                        ScheduleCourseDetailActivity.start(
                            it.context,
                            bean.mId,
                            bean.leagueName,
                            bean.leagueStatus
                        )
                        // The value -1 means no source, so no stat is reported; bindButtonDefault
                        // always passes -1.
                        if (from != -1) {
                            GameStat.reportEventWithProperties("700", "25057", Properties().apply {
                                put("mId", bean.mId)
                                put("from", from)
                            })
                        }
                    } else {
                        ChartItemNavigator.openChartItem(it.context, bean)
                        return@setOnClickListener
                    }
                }

                3 -> {

                    val activity = context as? GameHelperBaseActivity
                    GameHelperPermissionHelper.requestCalendarPermission(activity, object :
                        GameHelperPermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            ScheduleCourseAdapter.unsubscribeAlarm(context, bean)
                            onFinished?.invoke()
                        }

                        override fun onDeny(denied: Boolean) {

                        }

                    })

                }
            }
        }
    }

    /**
     * Same as bindButton, but without stat reporting for the CF review path.
     */
    @JvmStatic
    fun bindButtonDefault(
        bean: ChartItem,
        mTvButton: TextView,
        suffix: String?,
        onFinished: (() -> Unit)? = null,
    ) {
        bindButton(bean, mTvButton, suffix, -1, onFinished)
    }
}
