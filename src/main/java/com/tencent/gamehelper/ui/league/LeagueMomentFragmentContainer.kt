/*
 * Shows a league match's moment feeds as two tabbed pages, one per team described by a ChartItem.
 * Data arrives through onDataChanged, either as JSON or as a ChartItem, and is posted to
 * refreshChart. refreshChart rebuilds the parallel title, team-id and fragment lists and notifies
 * the ViewPager2 adapter. TabLayoutMediator builds the custom tab views, and the page callback
 * restyles them whenever the page changes. A liked-team id, taken from the arguments or from an
 * event, moves the pager to that team's page; initView must run before any refresh because the
 * views are lateinit.
 */
package com.tencent.gamehelper.ui.league

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.gamehelper.biz.info.R
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.router.MomentFragmentRouter
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem
import com.tencent.wegame.common.imageloader.ImageLoader
import org.json.JSONObject

class LeagueMomentFragmentContainer : LeagueContentFragment() {
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private var eventHelper: EventHandleHelper? = null
    private var chartItem: ChartItem? = null
    /**
     * fragments, tabTitles and teamIds are parallel lists indexed by page position, always
     * refilled together in refreshChart: index 0 is team A and index 1 is team B.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private val tabTitles: MutableList<String> = ArrayList()
    private val teamIds: MutableList<Long> = ArrayList()
    private var emptyView: View? = null
    /**
     * A value of 0 or less means no liked team, and selectLikeTeamTab then does nothing.
     */
    private var likeTeamId: Long = 0
    private fun initView(view: View) {
        tabLayout = view.findViewById(R.id.tab_moment)
        viewPager = view.findViewById(R.id.vp_moment)
        emptyView = view.findViewById(R.id.empty_view)
        arguments?.let {
            // A missing key yields 0.
            likeTeamId = it.getLong("LIKE_TEAM_ID")
        }
        eventHelper = EventHandleHelper(this).registerEventIds(
            EventId.ON_GET_LEAGUE_LIKE_TEAM_INFO
        ).addEventHandler { event ->
            if (event is EventHandleHelper.EnumEvent) {
                event.obj?.let {
                    // Only Long payloads are used; the tab switch takes effect only once both team
                    // ids are loaded.
                    if (it is Long) {
                        likeTeamId = it
                        selectLikeTeamTab()
                    }
                }
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Guards against the fragment list being shorter than the pager's position, for
                // example right after it was cleared.
                if (position < fragments.size) {
                    fragments[position].setUserVisibleHint(true)
                }
                // Every tab is restyled so only the tab at the selected position is highlighted.
                for (i in 0..tabLayout.tabCount) {
                    val tab = tabLayout.getTabAt(i)
                    val tabView = tab?.customView
                    val textView = tabView?.findViewById<TextView>(R.id.tv_tab_title)
                    setTabStyle(tabView, textView, position == i)
                }
            }
        })
        // The adapter reads the shared lists directly and hands out the stored fragment instances
        // instead of creating new ones.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }

            // The team id serves as the stable item id, so after notifyDataSetChanged a new pair
            // of teams counts as new items and their old fragments are dropped; containsItem must
            // agree with it.
            override fun getItemId(position: Int): Long {
                return teamIds[position]
            }

            override fun containsItem(itemId: Long): Boolean {
                return teamIds.contains(itemId)
            }
        }
        viewPager.setOffscreenPageLimit(2)
        val tabLayoutMediator =
            TabLayoutMediator(tabLayout, viewPager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                if (position >= tabTitles.size) {
                    return@TabConfigurationStrategy
                }
                tab.setCustomView(R.layout.item_league_moment_tab)
                val tabView = tab.customView
                val textView = tabView?.findViewById<TextView>(R.id.tv_tab_title)
                val imgView = tabView?.findViewById<ImageView>(R.id.iv_tab_head)
                // Even tabs show team A, odd tabs team B
                val isFirstTeam = position % 2 == 0
                val logoUrl =
                    if (isFirstTeam) chartItem?.teamaLogo else chartItem?.teambLogo
                ImageLoader.loadImage(logoUrl, imgView)
                textView?.text = tabTitles[position]
                // The initial style highlights team A's tab, matching page 0 being shown first.
                setTabStyle(tabView, textView, isFirstTeam)
            })
        tabLayoutMediator.attach()
        // Replays data that arrived before the view existed.
        if (chartItem != null) {
            onDataChanged(chartItem)
        }
    }

    private fun refreshChart() {
        if (chartItem == null) {
            if (emptyView != null) {
                emptyView!!.visibility = View.VISIBLE
            }
        }
        chartItem?.let {
            if (emptyView != null) {
                emptyView!!.visibility = View.GONE
            }

            // The pages are rebuilt only when either team id is new; for example, the same aid and
            // bid with a different stime leaves the pages untouched.
            if (!teamIds.contains(it.aid) || !teamIds.contains(it.bid)) {
                tabTitles.clear()
                tabTitles.add(it.teamaName)
                tabTitles.add(it.teambName)
                teamIds.clear()
                teamIds.add(it.aid)
                teamIds.add(it.bid)
                fragments.clear()
                try {
                    // Old child fragments are removed synchronously before the new ones are added;
                    // any exception is printed and ignored.
                    for (fm in childFragmentManager.getFragments()) {
                        childFragmentManager.beginTransaction().remove(fm).commitNow()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                context?.let { ct ->
                    fragments.add(
                        MomentFragmentRouter.createLeagueMomentFragment(ct, it.eId, it.aid, it.stime)
                    )
                    fragments.add(
                        MomentFragmentRouter.createLeagueMomentFragment(ct, it.eId, it.bid, it.stime)
                    )
                }
                // This happens when no context was available, so no pages could be created.
                if (fragments.size == 0) {
                    if (emptyView != null) {
                        emptyView!!.visibility = View.VISIBLE
                    }
                }
                viewPager.adapter?.notifyDataSetChanged()
                // Runs after the adapter update so the liked team's page exists.
                selectLikeTeamTab()
            }
        }
    }

    // Switches to the page of the team the user likes
    private fun selectLikeTeamTab() {
        if (likeTeamId > 0 && teamIds.size == 2) {
            // For example, with teamIds [11, 22] and likeTeamId 22 the index is 1; any id other
            // than 11 also yields 1.
            val likeTeamIndex = if (likeTeamId == teamIds[0]) 0 else 1
            viewPager.setCurrentItem(likeTeamIndex)
        }
    }

    private fun setTabStyle(tabView: View?, textView: TextView?, isSelect: Boolean) {
        tabView?.setBackgroundColor(Color.parseColor(if (isSelect) "#ffdb90" else "#ffffff"))
        textView?.setTextColor(Color.parseColor(if (isSelect) "#ffffff" else "#575757"))
    }

    /**
     * Any other data type leaves chartItem unchanged but still triggers a refresh.
     */
    override fun onDataChanged(data: Any?) {
        if (data is JSONObject) {
            chartItem = ChartItem(data)
        } else if (data is ChartItem) {
            chartItem = data
        }
        if (isAdded() && !isDetached && !isDestroyedOrFinishing()) {
            Log.d("LEAGUE_TEST", "赛事动态刷新：$chartItem mEmptyView:$emptyView")
            // Posting defers the refresh to the UI thread's queue; while emptyView is null, before
            // initView, nothing runs, and initView replays the data itself.
            emptyView?.post(Runnable { refreshChart() })
        }
    }

    override fun getContentView2(): View? {
        // Returns null until the fragment's view exists.
        if (view == null) {
            return null
        }
        return viewPager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_league_moment_container, null)
        // Views and the adapter are set up here, before any posted refresh can touch them.
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventHelper?.unregisterEvents()
    }
}
