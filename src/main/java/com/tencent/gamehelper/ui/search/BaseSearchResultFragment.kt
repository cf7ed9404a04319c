/*
 * Shared base for search result fragments: it reads SEARCH_GAME_ID and SEARCH_KEY, owns the
 * results list given to SearchResultAdapter and turns JSON layout blocks into beans. Subclasses
 * feed blocks to dispatchLayout, which handles job, button, stranger and unknown layouts itself
 * and defers news, moment and qamoment to abstract hooks. updateEmptyState then chooses between
 * the list and an empty or no-network status using the subclass's isResultEmpty. readArguments
 * runs inside initViews, so arguments must be set before the views are initialised.
 */
package com.tencent.gamehelper.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import com.tencent.common.log.TLog
import com.tencent.common.util.NetworkHelper
import com.tencent.gamehelper.R
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.model.Contact
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.information.InfoStateView
import com.tencent.gamehelper.ui.main.BaseContentFragment
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity
import com.tencent.gamehelper.ui.moment.SubmitQAMomentFragment
import org.json.JSONArray
import org.json.JSONObject

abstract class BaseSearchResultFragment : BaseContentFragment(), View.OnClickListener {

    /**
     * Defaults to false; subclasses override these flags to show the close icon or the empty tips.
     */
    protected open val shouldShowImage: Boolean
        get() = imageVisible

    protected open val shouldShowTips: Boolean
        get() = tipsVisible

    protected open val historyType: SearchHistoryExAdapter.HistoryType
        get() = SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_CHILD

    protected var listView: ListView? = null
        private set
    protected var gameId = 0
    protected var searchKey = ""
        private set
    protected var statusView: InfoStateView? = null
        private set
    protected var adapter: SearchResultAdapter? = null
        private set
    protected var emptyTipsView: SearchEmptyTipsView? = null
        private set
    protected val results = ArrayList<Any>()
    private var closeIcon: ImageView? = null
    private var imageVisible = false
    private var tipsVisible = false

    override fun getLayoutId(): Int {
        return R.layout.search_result_main_fragment
    }

    protected open fun initViews(rootView: View?) {
        // Without an activity or root view nothing is bound, and later code reaches these views
        // only through safe calls.
        if (activity == null || rootView == null) return
        arguments?.run {
            readArguments(this)
        }
        listView = rootView.findViewById(R.id.search_result_list)
        adapter = SearchResultAdapter(activity!!, historyType)
        listView?.adapter = adapter
        adapter?.setListView(listView)
        emptyTipsView = rootView.findViewById(R.id.searchEmptyTips_layout)
        closeIcon = rootView.findViewById(R.id.closeIcon)
        emptyTipsView?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        statusView = InfoStateView(activity!!, findChildView(R.id.layout_error) as ViewGroup?, listView)

        // The empty state is evaluated here only when a key is present; otherwise subclasses
        // trigger it after loading.
        if (!TextUtils.isEmpty(searchKey)) {
            updateEmptyState()
        }
    }


    protected abstract fun isResultEmpty(): Boolean

    protected open fun readArguments(bundle: Bundle) {
        gameId = bundle.getInt("SEARCH_GAME_ID", 0)
        searchKey = bundle.getString("SEARCH_KEY", "")
    }

    /**
     * For each game type entry, a column header is added followed by its news items; null entries
     * are skipped.
     */
    protected fun addGameTypeGroups(gameTypeResult: JSONArray?, gameId: Int) {
        if (gameTypeResult != null) {
            for (i in 0 until gameTypeResult.length()) {
                val gameTypeData: JSONObject? = gameTypeResult.optJSONObject(i)
                if (gameTypeData != null) {
                    results.add(SearchColumnBean(gameTypeData, gameId))
                    val newsList: JSONArray? = gameTypeData.optJSONArray("list")
                    addNewsItems(newsList)
                }
            }
        }
    }

    private fun addNewsItems(gameInfoList: JSONArray?) {
        if (gameInfoList != null) {
            for (j in 0 until gameInfoList.length()) {
                // Entries are always parsed as "news" whatever the outer layout, and only
                // SearchNewsBean results are kept.
                val item: Any? = SearchResultParser.parseSearchItem(gameInfoList.optJSONObject(j), "news")
                if (item is SearchNewsBean) {
                    results.add(item)
                }
            }
        }
    }

    protected fun dispatchLayout(layout: String, layoutData: JSONArray, resultData: JSONObject, gameId: Int) {
        when (layout) {
            "job" -> {
                results.add(SearchRoleJobList(layoutData, layout))
            }
            "button" -> {
                addPairedButtons(layoutData, layout)
            }
            "stranger" -> {
                for (j in 0 until layoutData.length()) {
                    val item: Any? = SearchResultParser.parseSearchItem(layoutData.optJSONObject(j), layout)
                    if (item is SearchStrangerBean) {
                        val contact = item.contact
                        // A stranger is dropped when its user id matches a Contact or AppContact
                        // already in results.
                        if (contact != null && !isUserInResults(contact.f_userId)) {
                            results.add(item)
                        }
                    }
                }
            }
            "news" -> {
                handleNewsResults(layout, layoutData, resultData, gameId)
            }
            "moment", "qamoment" -> {
                handleLayoutResults(layout, layoutData, resultData, gameId)
            }
            else -> {
                addDefaultItems(layoutData, layout)
            }
        }
    }

    protected abstract fun handleLayoutResults(layout: String, layoutData: JSONArray, resultData: JSONObject, gameId: Int)

    protected abstract fun handleNewsResults(layout: String, layoutData: JSONArray, resultData: JSONObject, gameId: Int)

    private fun isUserInResults(userId: Long): Boolean {
        // A zero id is never treated as a duplicate.
        if (userId == 0L) {
            return false
        }
        for (item in results) {
            var appFriendId = 0L
            if (item is Contact) {
                appFriendId = item.f_userId
            } else if (item is AppContact) {
                appFriendId = item.f_userId
            }
            if (appFriendId == userId) return true
        }
        return false
    }

    /**
     * Items are paired two per row. For length 5, i takes 1 and 3, giving the pairs (0,1) and
     * (2,3), and the odd index 4 becomes a single bean. For length 1 the loop is skipped and only
     * the single bean is added.
     */
    private fun addPairedButtons(layoutData: JSONArray, layout: String) {
        if (layoutData.length() > 0) {
            if (layoutData.length() > 1) {
                val progression: IntProgression = 1 until layoutData.length() step 2
                var i = progression.first
                val last = progression.last
                val step = progression.step
                // This check holds exactly when the progression is non-empty; it is true whenever
                // the length is at least 2.
                if (step > 0 && i <= last || step < 0 && last <= i) {
                    while (true) {
                        val contentBean = SearchContentBean(
                            layoutData.optJSONObject(i - 1),
                            layoutData.optJSONObject(i),
                            layout
                        )
                        results.add(contentBean)
                        if (i == last) {
                            break
                        }
                        i += step
                    }
                }
            }
            if (layoutData.length() % 2 == 1) {
                val contentBean = SearchContentBean(
                    layoutData.optJSONObject(layoutData.length() - 1),
                    layout
                )
                results.add(contentBean)
            }
        }
    }

    private fun addDefaultItems(layoutData: JSONArray, layout: String) {
        for (j in 0 until layoutData.length()) {
            val item: Any? = SearchResultParser.parseSearchItem(layoutData.optJSONObject(j), layout)
            // Items the parser returns as null are dropped.
            if (item != null) {
                results.add(item)
            }
        }
    }

    protected fun updateEmptyState() {
        if (activity == null) return
        if (isResultEmpty()) {
            // On an empty result the close icon is hidden. An empty key shows the plain empty
            // state, and otherwise the message depends on whether the network is available.
            emptyTipsView?.visibility = if (shouldShowTips) View.VISIBLE else View.GONE
            closeIcon?.visibility = View.GONE
            // 为空页面的提示文案
            if (TextUtils.isEmpty(searchKey)) {
                // 数据为空并且关键字为空的时候 显示 空状态提示图
                statusView?.showEmpty()
                return
            }
            if (NetworkHelper.isNetworkAvailable(activity!!)) {
                statusView?.showEmptyMessage("换个关键字试试？")
            } else {
                statusView?.showEmptyMessage("无网络，请打开网络设置")
            }
        } else {
            emptyTipsView?.visibility = View.GONE
            // With results present, the tips are hidden, the close icon follows shouldShowImage,
            // and the status view is cleared.
            closeIcon?.visibility = if (shouldShowImage) View.VISIBLE else View.GONE
            statusView?.hide()
        }
    }

    override fun onClick(view: View?) {
        // Any click, whichever view it came from, starts QA submission with the first circle id
        // while an activity exists; the event reported afterwards depends on the view.
        val circleIds = SubmitQAMomentFragment.getCircleIds()
        if (activity != null) {
            SubmitMomentBaseActivity.startQASubmit(
                activity!!,
                circleIds[0]
            )
        }
        when (view) {
            closeIcon -> {
                GameStat.reportEvent("401", "90060")
            }
            emptyTipsView -> {
                GameStat.reportEvent("401", "90061")
            }
            else -> {
                TLog.d(mSimpleName, "Unknown view clicked")
            }
        }
    }

    companion object {}


    override fun onDestroy() {
        super.onDestroy()
        // Releases the adapter's resources when the fragment is destroyed.
        adapter?.release()
    }

    /**
     * Builds a column header bean of type "stranger" with a fixed hint text, used as a section
     * title such as the friends and groups header.
     */
    protected fun createSectionHeader(name: String, hasMore: Boolean): SearchColumnBean {
        return SearchColumnBean().apply {
            this.name = name
            type = "stranger"
            hint = "搜索想要了解的内容" //占位符
            this.hasMore = hasMore
        }
    }
}
