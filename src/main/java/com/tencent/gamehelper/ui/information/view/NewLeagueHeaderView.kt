/*
 * Shows a league header in which each swipeable page presents one event group, with a tab strip
 * naming each group's stage and two text fields showing the current group's event name and time.
 * Every constructor wires the pager, its adapter, a page-change callback and the tab mediator, and
 * all of them read the shared items list that updateData replaces later. Assign siblingView before
 * any page is created, because each page receives it only once.
 */
package com.tencent.gamehelper.ui.information.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.gamehelper.biz.info.R
import com.tencent.gamehelper.ui.league.leaguemodel.EventGroup
import kotlin.math.abs

/**
 * 赛事头部 View 组件
 */
open class NewLeagueHeaderView : FrameLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        initView(context)
    }


    private lateinit var tvName: TextView
    private lateinit var tvYear: TextView
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    /**
     * Empty until updateData runs, so the adapter reports zero pages and no callback indexes into
     * it.
     */
    private var items: List<EventGroup> = arrayListOf()

    var siblingView: View? = null
    var startX = 0f
    var startY = 0f

    /**
     * On DOWN this view records the start point and asks the parent not to intercept. A MOVE that
     * is more horizontal than vertical disables siblingView until UP or CANCEL re-enables it. For
     * example, moving from (0, 0) to (30, 10) gives 30 > 10, so the move counts as horizontal.
     * Every event still goes to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val abs1 = abs(ev.x - startX)
                val abs2 = abs(ev.y - startY)
                // 横向滑动时禁用关联 View 并阻止父布局拦截
                if (abs1 > abs2) {
                    siblingView?.isEnabled = false
                    ViewCompat.setNestedScrollingEnabled(this, true)
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                ViewCompat.setNestedScrollingEnabled(this, true)
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Both UP and CANCEL re-enable the sibling, so an interrupted gesture doesn't
                // leave it disabled.
                siblingView?.isEnabled = true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    protected fun getLayoutResId(): Int {
        return R.layout.view_new_league_header
    }

    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this)
        tabLayout = rootView.findViewById(R.id.tab_moment)
        viewPager = rootView.findViewById(R.id.vp_moment)
        tvYear = rootView.findViewById(R.id.tv_league_year)
        tvName = rootView.findViewById(R.id.tv_league_name)


        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Positions come from the same list that sets the adapter's count, so indexing items
            // here stays in range.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tvName.text = items[position].eventName
                tvYear.text = items[position].eventTime
            }
        })
        viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup, viewType: Int
            ): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(NewLeagueHeaderPageItemView(getContext()).apply {
                    stickyView = siblingView
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder.itemView is NewLeagueHeaderPageItemView) {
                    (holder.itemView as NewLeagueHeaderPageItemView).setLeagueData(
                        items[position].stageName, items[position].items
                    )
                }
            }

            override fun getItemCount(): Int = items.size
        }
        viewPager.offscreenPageLimit = 5

        // The mediator is attached after the adapter is set and titles each tab with its group's
        // stage name.
        val mediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = items[position].stageName
        }
        mediator.attach()
    }

    /**
     * Posting applies the new list on the UI thread, and null becomes an empty list. The selection
     * waits a further 100 ms and is applied only if that index exists: with three groups, 2
     * selects the last page, while 3 leaves the current page unchanged.
     */
    fun updateData(list: List<EventGroup>?, selectTabPosition: Int) {
        post {
            items = list ?: arrayListOf()
            viewPager.adapter?.let {
                it.notifyDataSetChanged()
                viewPager.postDelayed({
                    if (it.itemCount > selectTabPosition) {
                        viewPager.currentItem = selectTabPosition
                    }
                }, 100)
            }
        }
    }
}
