/*
 * Shows a swipeable carousel of topics inside an information feed item, with a description, a
 * people count and up to three avatars for the topic on screen. bindWrapper must run before
 * bindItemData, because it finds the child views and creates the adapter that bindItemData fills.
 * When the page changes, the pager position is mapped to a list index, stored in currentIndex, and
 * the text and avatars are rebound. A click anywhere reads currentIndex to choose which topic to
 * open and report. While the pager is being touched, pull-to-refresh is switched off so that
 * horizontal drags don't start a refresh.
 */
package com.tencent.gamehelper.ui.information.view

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager

import com.tencent.gamehelper.biz.info.BizInfoResourceIds
import com.tencent.gamehelper.biz.info.ViewIds
import com.tencent.gamehelper.model.InfoTopicItem
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.statistics.StatisticsReporter2
import com.tencent.gamehelper.ui.information.InfoPageState
import com.tencent.gamehelper.ui.information.InfoTopicTransformer
import com.tencent.gamehelper.ui.information.InformationItem
import com.tencent.gamehelper.ui.information.adapter.InfoTopicAdapter
import com.tencent.wegame.common.imageloader.ImageLoader

class InfoTopicItemView(context: Context) : InfoItemView(context) {
    /**
     * A single listener is given both to the adapter's pages and to the whole item. Whichever view
     * is tapped, it always acts on the topic at currentIndex.
     */
    private var clickListener: View.OnClickListener = View.OnClickListener { clickedView ->
        onTopicClicked(this, context, clickedView)
    }
    lateinit var pager: AutoScrollViewPager
    lateinit var momentCountView: TextView
    lateinit var userCountView: TextView
    /**
     * Index into mInfoTopicItems of the topic on screen. onPageSelected updates it, each new bind
     * resets it to 0, and the click handler reads it.
     */
    var currentIndex = 0
    lateinit var topicAdapter: InfoTopicAdapter
    lateinit var firstAvatar: ImageView
    lateinit var secondAvatar: ImageView
    lateinit var thirdAvatar: ImageView

    /**
     * 绑定wrapper
     */
    override fun bindWrapper(wrapper: InfoPageState?) {
        super.bindWrapper(wrapper)
        pager = findViewById(BizInfoResourceIds.topic_pager)
        momentCountView = findViewById(BizInfoResourceIds.topic_moment_count)
        userCountView = findViewById(BizInfoResourceIds.topic_user_count)
        firstAvatar = findViewById(BizInfoResourceIds.topic_avatar_0)
        secondAvatar = findViewById(BizInfoResourceIds.topic_avatar_1)
        thirdAvatar = findViewById(BizInfoResourceIds.topic_avatar_2)
        topicAdapter = InfoTopicAdapter(context, clickListener)
        // Keeps up to three pages on each side of the current one alive, so nearby topics don't
        // need to be rebuilt while swiping.
        pager.offscreenPageLimit = 3
        // The touch lock is only installed when the wrapper supplies a refresh layout. Without
        // one, the pager's touches are left unchanged.
        wrapper?.refreshLayout?.let { refreshLayout ->
            pager.setOnTouchListener { view, event ->
                touchLockListener(refreshLayout, view, event)
            }
        }
        pager.adapter = topicAdapter
        pager.setPageTransformer(true, InfoTopicTransformer())
        pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // 当滚动状态为静止
                if (state == 0) {
                    GameStat.reportEvent("401", "90039")
                }
            }

            override fun onPageSelected(position: Int) {
                // The adapter position is passed through getRealPosition before it is used to
                // index the topic list.
                currentIndex = topicAdapter.getRealPosition(position)
                itemData?.bean?.mInfoTopicItems?.let {
                    // The size check skips binding when the index falls outside the current list.
                    if (it.size > currentIndex) {
                        bindTopicItem(it[currentIndex])
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        setOnClickListener(clickListener)
    }

    /**
     * 绑定数据
     */
    override fun bindItemData(data: InformationItem?) {
        super.bindItemData(data)
        currentIndex = 0
        // Both a null list and an empty list become a new empty list, so the adapter always gets a
        // non-null list.
        val topics = data?.bean?.mInfoTopicItems?.let { if (it.size > 0) it else null } ?: ArrayList()
        topicAdapter.setItems(topics)
        if (topics.size > 0) {
            // The jump to page 0 has no animation, so a reused view doesn't show the previous
            // item's page. The first topic is bound directly because onPageSelected won't fire if
            // the pager is already on page 0.
            pager.setCurrentItem(0, false)
            bindTopicItem(topics[0])
        }
        pager.adapter = topicAdapter
    }

    /**
     * 绑定topic数据
     */
    private fun bindTopicItem(topicItem: InfoTopicItem?) {
        topicItem?.run {
            // Null text from the topic is shown as an empty string.
            momentCountView.text = this.mTopicDesc ?: ""
            userCountView.text = this.mTopicPeopleNum ?: ""
            val avatars = this.mTopicAvatars
            // All three slots are always visited, so slots past the end of the avatar list get
            // hidden. For example, with two avatars the first two are shown and the third is set
            // to GONE.
            for (index in 0 until 3) {
                if (avatars.size > index) {
                    loadAvatar(index, avatars[index])
                } else {
                    loadAvatar(index, "")
                }
            }
        }
    }

    /**
     * 加载头像
     */
    private fun loadAvatar(index: Int, url: String) {
        val imageView = when (index) {
            0 -> firstAvatar
            1 -> secondAvatar
            2 -> thirdAvatar
            else -> null
        }
        imageView?.let {
            // An empty URL hides the slot instead of leaving an image from an earlier topic in it.
            if (TextUtils.isEmpty(url)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                ImageLoader.loadImage(url, it)
            }
        }
    }

    /**
     * 当前视图的布局id
     */
    override fun getLayoutId(): Int {
        return ViewIds.topicItemLayout
    }

    /**
     * 获取标题控件id
     */
    override fun getTitleViewId(): Int {
        return 0
    }

    /**
     * 获取时间控件id
     */
    override fun getTimeViewId(): Int {
        return 0
    }

    companion object {
        private fun touchLockListener(
            refreshLayout: SwipeRefreshLayout,
            view: View,
            event: MotionEvent
        ): Boolean {
            // Refresh is disabled on every event, starting with ACTION_DOWN, and re-enabled only
            // on UP or CANCEL. This keeps it off for the whole gesture.
            refreshLayout.isEnabled = false
            val act = event.action
            when (act) {
                MotionEvent.ACTION_UP -> {
                    refreshLayout.isEnabled = true
                }
                MotionEvent.ACTION_CANCEL -> {
                    refreshLayout.isEnabled = true
                }
            }
            // Returning false lets the pager still receive and handle the event itself.
            return false
        }

        /**
         * 点击话题：跳转页面并上报统计
         */
        private fun onTopicClicked(view: InfoTopicItemView, context: Context, clickedView: View) {
            // Nothing happens when the item has no topics or currentIndex is beyond the list.
            view.itemData?.bean?.mInfoTopicItems?.let {
                if (it.size > view.currentIndex) {
                    JumpRouter.jumpByUri(context, it[view.currentIndex].mJumpInfo)
                    GameStat.reportEvent("650", "23906")
                    // The detailed list report is sent only when the wrapper has a channel. The
                    // jump and the first event happen either way.
                    view.wrapper?.channel?.run {
                        StatisticsReporter2.reportInfoList(
                            it[view.currentIndex].mTopicTitle,
                            view.itemData?.bean?.f_infoId ?: 0L,
                            "90026",
                            "401",
                            view.itemData?.bean?.f_infoReportType,
                            view.getInfoType(),
                            view.itemData?.bean?.f_keyWords,
                            view.itemData?.bean?.f_isTop ?: 0,
                            view.itemData?.bean?.f_recommendedId,
                            view.itemData?.bean?.f_recommendedAlgId,
                            view.wrapper?.channel?.channelId ?: 0L,
                            view.wrapper?.channel?.channelName,
                            view.itemData?.bean?.f_docid,
                            view.itemData?.bean?.f_gicpChannel,
                            view.itemData?.bean?.f_gicpAlgoType,
                            view.itemData?.bean?.f_gicpType,
                            view.itemData?.bean?.f_gicpRecall
                        )
                    }
                }
            }
        }
    }
}
