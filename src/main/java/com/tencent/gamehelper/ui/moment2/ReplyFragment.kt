/*
 * Shows the second-level replies to one comment. onViewCreated first runs initViews, which reads
 * the comment, feed and feed owner ids and the reply count from the host activity's intent and
 * gives them to the adapter. It then runs bindEvents, which subscribes to like, add and delete
 * events. These events are forwarded to the same ReplyRecyclerAdapter so the list follows changes
 * made elsewhere, while the fragment keeps replyTotal itself and redraws it into the title.
 * initViews must run first, because the event handlers use the adapter, recycler view and title
 * view it sets up.
 */
package com.tencent.gamehelper.ui.moment2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.StringUtil
import com.tencent.common.util.collections.MapUtils
import com.tencent.gamehelper.BaseFragment
import com.tencent.gamehelper.biz.moment.MomentLayoutIds
import com.tencent.gamehelper.biz.moment.MomentResIds
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.event.EventId.ON_STG_COMMENT_LIKE_MOD
import com.tencent.gamehelper.event.EventId.ON_STG_FEED_COMMENT_ADD
import com.tencent.gamehelper.event.EventId.ON_STG_FEED_COMMENT_DEL
import com.tencent.gamehelper.ui.moment.model.FeedComment
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerView

/**
 * 二级回复界面.
 */
class ReplyFragment : BaseFragment() {

    /**
     * Read from the intent in initViews; 0 when the extra is absent.
     */
    private var commentId = 0L
    private var feedId = 0L
    private var titleView: TextView? = null
    private var recyclerView: FlatRecyclerView? = null
    private var adapter: ReplyRecyclerAdapter? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Reply count shown in the title. It starts from the intent, then each add or delete event
     * moves it up or down by one and rewrites the title.
     */
    private var replyTotal = 0L
    private var eventHelper: EventHandleHelper? = null

    private fun bindEvents() {
        // Adapter calls run directly in the handler, while the count and title updates are posted
        // to the UI thread.
        eventHelper = EventCenter.newHelperFor(this)
            .registerEventIds(ON_STG_COMMENT_LIKE_MOD, ON_STG_FEED_COMMENT_ADD, ON_STG_FEED_COMMENT_DEL)
            .addEventIdHandler { eventId: EventId?, data: Any? ->
                TLog.d(mSimpleName, "eventIdHandler $eventId")
                when (eventId) {
                    ON_STG_COMMENT_LIKE_MOD -> {
                        if (data is Map<*, *>) {
                            // A like change arrives as a map holding a commentId and an Int type;
                            // both go unchanged to the adapter so it can update that row.
                            val map = data as Map<String, Any?>
                            val commentId = MapUtils.getLong(map, "commentId")
                            val type = map["type"] as Int
                            adapter?.run {
                                updateCommentLike(commentId, type)
                            }
                        }
                    }
                    ON_STG_FEED_COMMENT_ADD -> {
                        if (data is FeedComment) {
                            adapter?.run {
                                addNewComment(data.comment)
                            }
                            runOnMainThread {
                                // The new reply goes to the adapter first. Then the count rises by
                                // one and the list jumps to position 0, so a count of 12 becomes
                                // "13条回复" with the top of the list in view.
                                replyTotal++
                                updateTitle("${replyTotal}条回复")
                                recyclerView!!.scrollToPosition(0)
                            }
                        }
                    }
                    ON_STG_FEED_COMMENT_DEL -> {
                        if (data is FeedComment) {
                            adapter?.run {
                                // Removal is keyed by the event comment's firstId. The count then
                                // falls by one, without scrolling.
                                removeComment(data.firstId)
                            }
                            ThreadPool.runOnUiThread {
                                replyTotal--
                                updateTitle("${replyTotal}条回复")
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
    }

    private fun initViews() {
        // Without an attached activity nothing is set up, and every view field stays null.
        val activity = activity ?: return
        titleView = findChildView(MomentResIds.replyTitle) as TextView?
        refreshLayout = findChildView(MomentResIds.replyRefreshLayout) as SwipeRefreshLayout?
        recyclerView = findChildView(MomentResIds.replyRecyclerView) as FlatRecyclerView?
        recyclerView?.run {
            setActivity(activity)
            addItemDecoration(ReplyDividerItemDecoration(this@ReplyFragment.context))
        }
        adapter = ReplyRecyclerAdapter(activity, recyclerView)

        // 初始化参数
        val intent = activity.intent
        commentId = intent.getLongExtra("commentId", 0)
        feedId = intent.getLongExtra("feedId", 0)
        val feedUserId = intent.getLongExtra("momentUserId", 0)
        // The ids are set before bindAdapter attaches the adapter to the list below.
        adapter?.setParams(commentId, feedId, feedUserId)

        // 初始化列表
        recyclerView?.run {
            bindAdapter(this@ReplyFragment.adapter)
            setRefreshLayout(refreshLayout)
        }

        // 设置头部状态.
        replyTotal = StringUtil.parseLongSafe(intent.getStringExtra("replyTotal"))
        if (replyTotal != 0L) {
            updateTitle("${replyTotal}条回复")
        }

        // 返回
        findChildView(MomentResIds.replyBack).setOnClickListener {
            this@ReplyFragment.activity?.finish()
        }

        findChildView(MomentResIds.replyButton).setOnClickListener {
            adapter?.refreshDialog()
        }
    }

    private fun updateTitle(title: CharSequence) {
        titleView?.text = title
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here (false); the fragment manager adds the returned view to the container
        // itself.
        return LayoutInflater.from(context).inflate(MomentLayoutIds.fragmentReply, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        recyclerView?.onRecyclerAttached()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindEvents()
    }

}
