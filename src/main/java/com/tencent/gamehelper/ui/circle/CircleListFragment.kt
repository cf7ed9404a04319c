/*
 * Shows a circle's feed in a FeedPageListView and configures it from the fragment arguments, which
 * onCreateView reads before the base fragment builds its view. Lazy setup first builds the views
 * and the DefaultCircleFeedAdapter, then subscribes to feed and comment events. Those events
 * change the adapter on the UI thread and show or hide the empty view. Retry and pull-to-refresh
 * both go through onDataChanged, which may clear the hot-feed cache and then scrolls to the top
 * and reloads. The adapter, list and empty view are set only in setupViews, so every later use
 * goes through null-safe calls.
 */
package com.tencent.gamehelper.ui.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.LayoutRes
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.CircleHotFeedManager
import com.tencent.gamehelper.model.FeedItem
import com.tencent.gamehelper.ui.main.BaseContentFragment
import com.tencent.gamehelper.ui.moment.ContextWrapper
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView
import com.tencent.gamehelper.ui.moment.model.FeedComment
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback

open class CircleListFragment : BaseContentFragment() {
    /**
     * Stays null when no activity is attached during setupViews; event handlers and onResume then
     * do nothing to it.
     */
    private var adapter: DefaultCircleFeedAdapter? = null
    private var emptyView: View? = null
    private var feedList: FeedPageListView? = null
    private var label: String = ""
    private var labelId: String = ""
    /**
     * Applied to swipeRefresh.isEnabled during setup, so pull-to-refresh stays off unless the
     * argument turns it on.
     */
    private var refreshEnable: Boolean = false
    private var retryView: View? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var tagType: Int = 0
    private var wrapper: ContextWrapper? = null

    /**
     * Set from the arguments before super.onCreateView, so isLazyEnabled reports the caller's
     * choice.
     */
    private var lazyLoadEnabled: Boolean = true

    /**
     * Serves as the list's page loader and is also called directly by the event handlers; the
     * destroyed-view check stops late callbacks from touching a released view.
     */
    private val visibilityListener = object : SimpleLoadCallback() {
        override fun onDataEmpty(isEmpty: Boolean) {
            if (!isViewDestroyed()) {
                emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
            }
        }
    }

    companion object

    protected override fun getLayoutId(): Int {
        return LayoutRes.fragment_circle_list
    }

    protected override fun isLazyEnabled(): Boolean {
        return lazyLoadEnabled
    }

    /**
     * Views come first because the event handlers use the adapter and the empty view created here.
     */
    protected override fun setupLazyView(rootView: ViewGroup?) {
        setupViews(rootView)
        registerEventHandlers()
    }

    override fun loadData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read before the super call so every field is set before the base class runs its view
        // creation.
        arguments?.let { args ->
            lazyLoadEnabled = args.getBoolean("enableLazyLoad", true)
            // A missing tagType falls back to 10, which is neither 1 nor 2, so clearHotFeedCache
            // clears the cache for it.
            tagType = args.getInt("tagType", 10)
            refreshEnable = args.getBoolean("refreshEnable", false)
            label = args.getString("label", "")
            labelId = args.getString("labelId", "")
            wrapper = args.getParcelable("circleWrapper")
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The retry and refresh paths pass null, and the argument is not used here.
     */
    override fun onDataChanged(data: Any?) {
        clearHotFeedCache()
        feedList?.scrollToTopAndRefresh()
    }

    override fun onResume() {
        super.onResume()
        val listAdapter = adapter
        if (listAdapter != null) {
            // Download exposure is reported on resume only once the adapter no longer needs its
            // initial load.
            if (!(listAdapter as? CircleFeedListAdapter ?: listAdapter).needsInitialLoad) {
                listAdapter.reportDownloadExposure("onResume")
            }
        }
    }

    protected fun getCircleWrapper(): ContextWrapper? {
        return wrapper
    }

    // The cached hot feeds are dropped for every tag type except 1 and 2.
    private fun clearHotFeedCache() {
        if (tagType != 2 && tagType != 1) {
            // The adapter's loaded ids are cleared together with the manager's cache for this tag
            // type.
            adapter?.clearLoadedIds()
            CircleHotFeedManager.getInstance().deletAllBytype(tagType)
        }
    }

    private fun registerEventHandlers() {
        EventCenter.newHelperFor(this).registerEventIds(
            EventId.ON_STG_FEED_LIKE_MOD, EventId.ON_STG_FEED_ITEM_ADD, EventId.ON_STG_FEED_ITEM_MOD,
            EventId.ON_STG_FEED_ITEM_DEL, EventId.ON_STG_FEED_COMMENT_ADD, EventId.ON_STG_FEED_COMMENT_DEL,
            EventId.ON_STG_FEED_COMMENT_ADOPT
        ).addEventIdHandler { eventId, data ->
            if (!isViewDestroyed()) {
                // Events are handled only while the view exists, and each branch moves to the UI
                // thread because it changes the adapter and the views.
                when (eventId) {
                    EventId.ON_STG_FEED_LIKE_MOD -> ThreadPool.runOnUiThread {
                        val feedItem = data as? FeedItem
                        // A null payload still triggers a refresh with a null item, while a
                        // payload that is not a FeedItem is ignored.
                        if (data == null || feedItem != null) {
                            adapter?.refreshFeedItem(feedItem, 2)
                        }
                    }
                    EventId.ON_STG_FEED_ITEM_ADD -> ThreadPool.runOnUiThread {
                        val feedItem = data as? FeedItem
                        if (feedItem != null) {
                            // The new feed goes to position 0, the list jumps there, and the empty
                            // view is hidden.
                            adapter?.insertItem(0, feedItem)
                            adapter?.notifyDataSetChanged()
                            feedList?.setSelection(0)
                            visibilityListener.onDataEmpty(false)
                        }
                    }
                    EventId.ON_STG_FEED_ITEM_MOD -> ThreadPool.runOnUiThread {
                        val feedItem = data as? FeedItem
                        if (feedItem != null) {
                            getCircleWrapper()?.let {
                                // An edit is applied only when the feed's author matches the
                                // wrapper's friendUserId, and it is ignored when there is no
                                // wrapper.
                                if (feedItem.f_userId == it.friendUserId) {
                                    adapter?.refreshFeedItem(feedItem, 1)
                                }
                            }
                        }
                    }
                    EventId.ON_STG_FEED_ITEM_DEL -> ThreadPool.runOnUiThread {
                        // The payload must be a Long feed id. After the removal, the empty view
                        // appears once the count drops below 1.
                        val feedId = data as? Long
                        if (feedId != null) {
                            adapter?.removeFeedById(feedId)
                            if ((adapter?.count ?: 0) < 1) {
                                visibilityListener.onDataEmpty(true)
                            }
                        }
                    }
                    EventId.ON_STG_FEED_COMMENT_ADD, EventId.ON_STG_FEED_COMMENT_DEL, EventId.ON_STG_FEED_COMMENT_ADOPT -> ThreadPool.runOnUiThread {
                        val feedComment = data as? FeedComment
                        if (feedComment != null) {
                            // Comment add, delete and adopt events all refresh the feed that owns
                            // the comment.
                            adapter?.refreshFeedItem(feedComment.feed, 3)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun setupViews(rootView: ViewGroup?) {
        feedList = rootView?.findViewById(IdRes.circle_feed_list)
        emptyView = rootView?.findViewById(IdRes.empty_view)
        // The retry button is looked up inside the empty view, so it exists only if emptyView was
        // found.
        retryView = emptyView?.findViewById(IdRes.empty_retry)
        retryView?.visibility = View.VISIBLE
        retryView?.setOnClickListener { onRetryClick(it) }
        feedList?.isNestedScrollingEnabled = true
        // 2 is View.OVER_SCROLL_NEVER.
        feedList?.overScrollMode = 2
        feedList?.setPageLoader(visibilityListener)
        swipeRefresh = rootView?.findViewById(IdRes.swipe_refresh_layout)
        swipeRefresh?.isEnabled = refreshEnable
        feedList?.setRefreshLayout(swipeRefresh)
        swipeRefresh?.setOnRefreshListener { onSwipeRefresh() }

        getActivity()?.let { activity ->
            feedList?.setActivity(activity)
            // The channel id comes from tagType, the tag name from labelId and the report tag from
            // label.
            adapter = DefaultCircleFeedAdapter(activity, feedList, wrapper).apply {
                setChannelId(tagType)
                setTagName(labelId)
                setReportTagName(label)
            }
            // The cache is cleared before the adapter is attached, using the same tag-type rule as
            // onDataChanged.
            clearHotFeedCache()
            feedList?.setFeedAdapter(adapter)
        }
    }

    /**
     * Retry and swipe both route through onDataChanged(null), so they clear and reload in the same
     * way.
     */
    private fun onRetryClick(view: View) {
        onDataChanged(null)
    }

    private fun onSwipeRefresh() {
        onDataChanged(null)
    }
}
