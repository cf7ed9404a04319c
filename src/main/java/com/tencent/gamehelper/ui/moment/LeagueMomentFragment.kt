/*
 * Shows a paged feed of league moments with pull-to-refresh, a placeholder that goes from loading
 * to empty content, and live updates from feed events. onViewCreated does all setup in order: it
 * finds the list, makes sure a wrapper exists, builds a MomentListLoader from the league
 * arguments, restores any saved scroll state and installs the loader as the list's adapter.
 * Registered events are then routed to that loader. getParamsJson hands back the loader's scroll
 * state so a later view can restore it through params.
 */
package com.tencent.gamehelper.ui.moment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.common.log.TLog
import com.tencent.gamehelper.biz.moment.MomentIdRes
import com.tencent.gamehelper.biz.moment.MomentResIds
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.model.FeedItem
import com.tencent.gamehelper.modulebasecommon.ModuleStrings
import com.tencent.gamehelper.personcenter.ContentViewProvider
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView
import com.tencent.gamehelper.ui.moment.listener.MomentSelectionListener
import com.tencent.gamehelper.ui.moment.model.FeedComment
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback
import org.json.JSONObject

class LeagueMomentFragment : MomentBaseFragment(), MomentSelectionListener, ContentViewProvider {

    /**
     * Null until onViewCreated finds it, which is why every later use goes through a null check or
     * safe call.
     */
    private var feedListView: FeedPageListView? = null
    /**
     * Serves as the list's adapter, receives the event-driven item updates, and saves and restores
     * the scroll state; a new one is built on every onViewCreated.
     */
    private var presenter: MomentListLoader? = null

    /** The empty placeholder's top margin pull-up and height; -1 fills the list, as in GalleryFragment. */
    private val emptyTopOffset = 0
    private val emptyHeight = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        saveInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so layout attributes on the layout's root view are not
        // applied against the container.
        return inflater.inflate(MomentIdRes.fragment_league_moment, null)
    }

    override fun getContentView2(): View? {
        return feedListView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feedListView = getView()?.findViewById<View>(MomentResIds.feed_list_view) as FeedPageListView
        feedListView?.setActivity(activity)
        applyDivider(feedListView)
        // Each id stays 0 when there is no arguments bundle, and Bundle.getLong also yields 0 for
        // a missing key.
        var leagueId: Long = 0
        var leagueTeamId: Long = 0
        var beginTime: Long = 0
        if (arguments != null) {
            leagueId = requireArguments().getLong("LEAGUE_EID")
            leagueTeamId = requireArguments().getLong("LEAGUE_TEAM_ID")
            beginTime = requireArguments().getLong("LEAGUE_START_TIME")
        }
        // The wrapper is made only once, so a recreated view reuses the existing one.
        if (wrapper == null) {
            wrapper = createWrapper()
        }
        presenter = MomentListLoader(
            requireActivity(),
            feedListView!!,
            wrapper,
            leagueId,
            leagueTeamId,
            beginTime
        )
        // Scroll state is restored into the loader before it becomes the list's adapter; null or
        // empty params skip this step.
        if (params?.isNotEmpty() == true) {
            presenter?.restoreScrollState(params)
        }
        feedListView?.setFeedAdapter(presenter)
        wrapper.setListener(this, feedListView)
        val refreshLayout = getView()?.findViewById<View>(MomentResIds.swipe_refresh_layout) as SwipeRefreshLayout
        feedListView?.setRefreshLayout(refreshLayout)
        // Stays null without arguments, and also when TAB_PARAM is missing or not valid JSON,
        // since the parse error is only logged; bindEmptyView then receives an empty string.
        var empty: JSONObject? = null
        if (arguments != null) {
            val tabParam: String? = arguments?.getString("TAB_PARAM")
            try {
                empty = JSONObject(tabParam).optJSONObject("empty")
            } catch (e: Exception) {
                TLog.e(mSimpleName, "LeagueMomentFragment TAB_PARAM error:", e)
            }
        }
        val emptyView = getView()?.findViewById<View>(MomentResIds.empty_view)
        GalleryMainFragment.bindEmptyView(
            AppContextHolder.getContext().getString(ModuleStrings.empty_tip),
            empty?.toString() ?: "", emptyView?.findViewById(
                MomentResIds.empty_content
            )
        )
        // The placeholder's top margin is pulled up by emptyTopOffset and its height is fixed to
        // emptyHeight; for example, a margin of 40 with an offset of 10 becomes 30.
        var emptyViewLp: ViewGroup.MarginLayoutParams = emptyView?.layoutParams as ViewGroup.MarginLayoutParams
        emptyViewLp.topMargin -= emptyTopOffset
        emptyViewLp.height = emptyHeight
        emptyView.layoutParams = emptyViewLp
        feedListView?.setEmptyView(emptyView)
        emptyView.findViewById<View>(MomentResIds.empty_loading).visibility = View.VISIBLE
        emptyView.findViewById<View>(MomentResIds.empty_content).visibility = View.GONE
        // Swap the loading indicator for the empty content once loading has finished
        feedListView?.setPageLoader(object : SimpleLoadCallback() {
            // The empty flag is not read, so any call of onDataEmpty switches the placeholder from
            // loading to content.
            override fun onDataEmpty(empty: Boolean) {
                emptyView.findViewById<View>(MomentResIds.empty_loading).visibility = View.GONE
                emptyView.findViewById<View>(MomentResIds.empty_content).visibility = View.VISIBLE
            }
        })
        hideHeaderViews()
        // Only the listed event ids reach the handler below; ids without a branch in the when,
        // such as the friendship ones, fall through to else and do nothing.
        EventHandleHelper(this)
            .registerEventIds(
                EventId.ON_STG_FEED_LIKE_MOD,
                EventId.ON_STG_FEED_ITEM_ADD,
                EventId.ON_STG_FEED_ITEM_MOD,
                EventId.ON_STG_FEED_ITEM_DEL,
                EventId.ON_STG_FEED_COMMENT_ADD,
                EventId.ON_STG_FEED_COMMENT_DEL,
                EventId.ON_STG_APPFRIENDSHIP_ADD,
                EventId.ON_STG_APPFRIENDSHIP_MOD,
                EventId.ON_INFO_FOLLOW_USER_CHANGE
            )
            .addEventHandler {
                // Payloads that are not EnumEvent are ignored.
                if (it is EventHandleHelper.EnumEvent) {
                    val eventId = it.eventId
                    val data = it.obj
                    when (eventId) {
                        EventId.ON_STG_FEED_LIKE_MOD -> {
                            // The activity check drops events that arrive while the fragment has
                            // no activity; the item is passed with code 2.
                            if (activity != null &&
                                presenter != null &&
                                data is FeedItem
                            ) {
                                presenter?.updateFeedItem(data, 2)
                            }
                        }
                        EventId.ON_STG_FEED_ITEM_DEL -> {
                            if (activity != null && presenter != null) {
                                // The payload is taken as the Long id of the deleted feed.
                                presenter?.removeFeedById(data as Long)
                            }
                        }
                        EventId.ON_STG_FEED_COMMENT_ADD, EventId.ON_STG_FEED_COMMENT_DEL -> {
                            if (activity != null &&
                                presenter != null &&
                                data is FeedComment
                            ) {
                                // Comment changes update the comment's parent feed, passed with
                                // code 3.
                                presenter?.updateFeedItem(data.feed, 3)
                            }
                        }
                        EventId.ON_STG_FEED_ITEM_ADD, EventId.ON_STG_FEED_ITEM_MOD -> {
                            if (data is FeedItem) {
                                val item: FeedItem = data
                                // Additions and edits apply only to items whose f_userId equals
                                // wrapper.friendUserId, and are passed with code 1.
                                if (item.f_userId == wrapper.friendUserId &&
                                    activity != null &&
                                    presenter != null
                                ) {
                                    presenter?.updateFeedItem(item, 1)
                                }
                            }
                        }
                        EventId.ON_INFO_FOLLOW_USER_CHANGE -> {
                            // The update is posted to the main thread, and presenter is checked
                            // inside the block because the block runs later.
                            runOnMainThread({
                                if (presenter != null && data is JSONObject) {
                                    presenter?.updateFollowState(data)
                                }
                            })
                        }
                        else -> {
                        }
                    }
                }
            }
    }

    /**
     * Scrolls back to the top and reloads; does nothing before the view exists.
     */
    override fun refreshList() {
        if (feedListView != null) {
            feedListView?.scrollToTopAndRefresh()
        }
    }

    /**
     * Returns null, so this fragment supplies no exposure reporter.
     */
    override fun createDataLoader(): MomentExposureReporter? {
        return null
    }

    /**
     * Saves the scroll state through the loader for the restore step in onViewCreated; returns
     * null while either the list or the loader is missing.
     */
    override fun getParamsJson(): JSONObject? {
        if (feedListView != null && presenter != null) {
            return presenter?.saveScrollState(feedListView)
        }
        return null
    }

    /**
     * Pauses the list when its view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (feedListView != null) {
            feedListView?.onPause()
        }
    }
}
