/*
 * Shows a scrollable list of league matches and scrolls it to the match most worth seeing.
 * setLeagueData hands the list and group name to LeagueItemAdapter, which binds each ChartItem to
 * a SmallLeagueViewHolder and routes taps to a chart or schedule screen. An alarm event handler
 * flips an item's leagueStatus between 0 and 3 and redraws the list. It listens only while the
 * view is attached to a window. A scroll listener enables stickyView only while the list is at its
 * top.
 */
package com.tencent.gamehelper.ui.information.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.biz.info.BizInfoResourceIds
import com.tencent.gamehelper.biz.info.ViewIds
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.AlarmItem
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.chat.ChartItemNavigator
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem
import com.tencent.wegame.common.imageloader.ImageLoader
import java.util.Properties

open class NewLeagueHeaderPageItemView : FrameLayout {

    /**
     * Set from outside; the scroll listener enables it only when the list is empty or its first
     * laid-out child's top is at or below the list's top edge.
     */
    var stickyView: View? = null

    /**
     * Every constructor runs initView, so this is set before onAttachedToWindow or
     * onDetachedFromWindow can use it.
     */
    private lateinit var eventHelper: EventHandleHelper

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private lateinit var adapter: LeagueItemAdapter

    protected fun getLayoutId(): Int {
        return ViewIds.layout_league_header_page
    }

    /**
     * Picks the first in-progress match (status 1), else the first match with status 0 or 3, else
     * the last item; an empty list gives 0. For statuses [2, 0, 1] the result is 2; for [2, 3, 0]
     * it is 1; for [2, 2] it is 1.
     */
    private fun findFocusIndex(items: List<ChartItem>): Int {
        return if (items.isNotEmpty()) {
            // 优先定位正在比赛的，其次是即将开始的，否则定位到最后一项
            var index = items.indexOfFirst {
                it.leagueStatus == 1
            }
            if (-1 == index) {
                index = items.indexOfFirst {
                    it.leagueStatus == 0 || it.leagueStatus == 3
                }
            }
            if (-1 == index) {
                index = items.size - 1
            }
            if (index < 0) {
                0
            } else index
        } else {
            0
        }
    }

    /**
     * Inflates the layout into this view, wires the RecyclerView and adapter, and builds the alarm
     * event handler; no event ids are live until onAttachedToWindow registers them.
     */
    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        recyclerView = rootView.findViewById(BizInfoResourceIds.rv_league)
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        adapter = LeagueItemAdapter()
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // An empty list counts as being at the top, so stickyView stays enabled.
                stickyView?.isEnabled = if (recyclerView.childCount == 0) {
                    true
                } else {
                    recyclerView.getChildAt(0).top >= 0
                }
                Log.d("CAN_TEST", "isEnabled:${stickyView?.isEnabled}")
            }
        })
        // ON_STG_ALARM_ADD carries a list whose first element must be an AlarmItem, while
        // ON_STG_ALARM_DEL carries a single AlarmItem; any other payload shape is ignored.
        eventHelper = EventHandleHelper.createDefault().registerEventIds(
                EventId.ON_STG_ALARM_ADD,
                EventId.ON_STG_ALARM_DEL)
                .addEventIdHandler { eventId, data ->
                    when (eventId) {
                        // Only alarms of type 1 whose f_linkId equals an item's mId matter; such
                        // an item moves from status 0 to 3 and is still shown as upcoming with a
                        // "-:-" score.
                        EventId.ON_STG_ALARM_ADD -> {
                            (data as? List<*>)?.run {
                                if (isNotEmpty()) {
                                    (get(0) as? AlarmItem)?.run {
                                        if (f_alarmType == 1) {
                                            // This mutates the same ChartItem objects passed to
                                            // setLeagueData, so the caller's list sees the new
                                            // status too.
                                            val item = adapter.items.firstOrNull { it.mId == f_linkId }
                                            if (item != null && item.leagueStatus == 0) {
                                                item.leagueStatus = 3
                                                ThreadPool.runOnUiThread {
                                                    // RecyclerView adapters must be notified on the UI
                                                    // thread, so the refresh is posted there.
                                                    adapter.notifyDataSetChanged()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Undoes the add case: a type 1 alarm removed from an item in status 3
                        // puts it back to 0; items in any other status are left alone.
                        EventId.ON_STG_ALARM_DEL -> {
                            (data as? AlarmItem)?.run {
                                if (f_alarmType == 1) {
                                    val item = adapter.items.firstOrNull { it.mId == f_linkId }
                                    if (item != null && item.leagueStatus == 3) {
                                        item.leagueStatus = 0
                                        ThreadPool.runOnUiThread {
                                            adapter.notifyDataSetChanged()
                                        }
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }
    }

    private lateinit var recyclerView: RecyclerView

    /**
     * Replaces the adapter data, then scrolls to the index chosen by findFocusIndex. Index 0 needs
     * no scroll because the list already starts there. The scroll runs 100 ms later on the
     * RecyclerView's message queue.
     */
    fun setLeagueData(groupName: String?, items: List<ChartItem>) {
        adapter.updateData(items, groupName)
        val focusPositon = findFocusIndex(items)
        if (focusPositon > 0) {
            recyclerView.postDelayed({
                recyclerView.scrollToPosition(focusPositon)
            }, 100)
        }
    }

    /**
     * Pairs with onDetachedFromWindow, so alarm events reach this view only while it is attached
     * and re-attaching resumes them.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        eventHelper.reRegisterEvents()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventHelper.unregisterEvents()
    }

    /**
     * Backs the list with a plain List reference. Every row uses SmallLeagueViewHolder, and the
     * view type only selects which layout is inflated.
     */
    open class LeagueItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var items: List<ChartItem> = mutableListOf()
            private set
        private var groupName: String? = null

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * A list of exactly one item gets type 1, which uses the single-item layout and joins date
         * and time with a space instead of a newline.
         */
        override fun getItemViewType(position: Int): Int {
            return if (items.size == 1) {
                1
            } else 0
        }

        /**
         * Binds in this order: alternating row background by position parity, the click route,
         * then status, time, teams, score and logos.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.parseColor("#80FFFFFF"))
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#80F8F8F8"))
            }
            // An in-progress match opens only if it has a video or image group. Other statuses
            // open ScheduleCourseDetailActivity and report a stat event when GameManager.isCFIP()
            // is true, and fall back to ChartItemNavigator otherwise.
            holder.itemView.setOnClickListener {
                if (item.leagueStatus == 1) {
                    if (item.videoGroupId > 0 || item.imageGroupId > 0) {
                        ChartItemNavigator.openChartItem(holder.itemView.context, item)
                    }
                } else {
                    if (GameManager.isCFIP()) {
                        ScheduleCourseDetailActivity.start(holder.itemView.context, item.mId, item.leagueName, item.leagueStatus)
                        val params = Properties()
                        params["mId"] = item.mId
                        params["from"] = 1
                        GameStat.reportEventWithProperties("700", "25057", params)
                    } else {
                        ChartItemNavigator.openChartItem(holder.itemView.context, item)
                    }
                }
            }
            // onCreateViewHolder only ever creates SmallLeagueViewHolder, so this branch covers
            // every row.
            if (holder is SmallLeagueViewHolder) {
                // The callback refreshes only this row, using the position captured when it was
                // bound.
                LeagueButtonHelper.bindButton(item, holder.button, groupName, 0) {
                    notifyItemChanged(position)
                }
                // The orange color set here is kept only by the else branch, which covers statuses
                // 0, 3 and any other value.
                holder.statusView.setTextColor(Color.parseColor("#ffac30"))
                when(item.leagueStatus) {
                    1 -> {
                        holder.statusView.text = "正在比赛"
                        holder.statusView.setTextColor(Color.parseColor("#31b6ae"))
                    }
                    2 -> {
                        holder.statusView.text = "比赛结束"
                        holder.statusView.setTextColor(Color.parseColor("#999999"))
                    }
                    else -> {
                        holder.statusView.text = "即将开始"
                    }
                }
                val timeJoinText = if (getItemViewType(position) == 1) " " else "\n"
                holder.timeView.text = "${item.leagueDate}$timeJoinText${item.leagueTime}"
                holder.leftTeamView.text = item.teamaName
                holder.rightTeamView.text = item.teambName
                val leftScore = item.teamaScore.toString()
                val rightScore = item.teambScore.toString()
                // For 3:1, "3" spans 0 to 1 and gets winSpan, while "1" spans 2 to 3 and gets
                // loseSpan. With a tie such as 2:2 no span is set and the text keeps the view's
                // default color.
                val scoreString = SpannableString("$leftScore:$rightScore")
                val winSpan = ForegroundColorSpan(Color.parseColor("#ffac30"))
                val loseSpan = ForegroundColorSpan(Color.parseColor("#6d6d6d"))
                if (item.teamaScore != item.teambScore) {
                    scoreString.setSpan(if (item.teamaScore > item.teambScore) winSpan else loseSpan, 0, leftScore.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    scoreString.setSpan(if (item.teambScore < item.teamaScore) loseSpan else winSpan, leftScore.length + 1, scoreString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                // Statuses 0 and 3 show "-:-" instead of the built score.
                if (item.leagueStatus == 3 || item.leagueStatus == 0) {
                    holder.scoreView.text = "-:-"
                } else {
                    holder.scoreView.text = scoreString
                }
                ImageLoader.loadImage(item.teamaLogo, holder.leftLogo)
                ImageLoader.loadImage(item.teambLogo, holder.rightLogo)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutId = if (viewType == 1) {
                ViewIds.layout_league_item_single
            } else {
                ViewIds.layout_league_item
            }
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return SmallLeagueViewHolder(view)
        }

        /**
         * Keeps the given list reference rather than copying it, then redraws every row.
         */
        open fun updateData(items: List<ChartItem>, name: String?) {
            this.items = items
            this.groupName = name
            this.notifyDataSetChanged()
        }

        /**
         * Both row layouts must contain all eight ids looked up here, because one holder class
         * serves both view types.
         */
        class SmallLeagueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // 赛程时间
            var timeView: TextView = itemView.findViewById(BizInfoResourceIds.tv_schedule_time)
                private set
            // 左边队名
            var leftTeamView: TextView = itemView.findViewById(BizInfoResourceIds.tv_schedule_team_left)
                private set
            // 比分
            var scoreView: TextView = itemView.findViewById(BizInfoResourceIds.tv_schedule_score)
                private set
            // 赛程状态
            var statusView: TextView = itemView.findViewById(BizInfoResourceIds.tv_schedule_status)
                private set
            // 右边队名
            var rightTeamView: TextView = itemView.findViewById(BizInfoResourceIds.tv_schedule_team_right)
                private set
            // 按钮
            var button: RoundTextView = itemView.findViewById(BizInfoResourceIds.rtv_button)
                private set
            // 左边logo
            var leftLogo: ImageView = itemView.findViewById(BizInfoResourceIds.iv_schedule_team_left)
                private set
            // 右边logo
            var rightLogo: ImageView = itemView.findViewById(BizInfoResourceIds.iv_schedule_team_right)
                private set
        }
    }

}
