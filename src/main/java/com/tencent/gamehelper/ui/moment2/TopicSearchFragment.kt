/*
 * Reuses TopicFragment's list for topic search. createAdapter swaps in a TopicSearchAdapter seeded
 * with the keyWord argument, initViews wires up an empty view and a page loader, and searchTopic
 * runs the query again whenever the text changes. The empty view's icon and text start hidden, and
 * the text is shown only after a load reports empty data, so no message flashes before results
 * arrive. The first load and each new search report a stat event with the keyword and whether the
 * screen was opened to select a topic.
 */
package com.tencent.gamehelper.ui.moment2

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.gamehelper.biz.moment.MomentResIds
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.moment.TopicFragment
import com.tencent.gamehelper.ui.moment.TopicListAdapter
import com.tencent.gamehelper.view.pagerlistview.LoadCallback
import java.util.Properties

class TopicSearchFragment : TopicFragment() {

    /**
     * The same object that createAdapter returns to the base class, kept here so searchTopic can
     * change its keyword.
     */
    private var searchAdapter: TopicSearchAdapter? = null
    private var emptyView: View? = null
    /**
     * The page loader's onComplete sets this to false and each new search sets it back to true; it
     * is read through getHasMoreData.
     */
    private var hasMoreData = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, saveInstanceState: Bundle?): View? {
        val result = super.onCreateView(inflater, container, saveInstanceState)
        result?.setBackgroundColor(Color.WHITE)
        return result
    }

    override fun createAdapter(tagType: Int): TopicListAdapter {
        searchAdapter = TopicSearchAdapter(activity, feedListView, params)
        val args = arguments
        if (null != args) {
            // With no argument bundle, the adapter keeps its initial empty-string keyword.
            searchAdapter?.setKeyword(args.getString("keyWord", ""))
        }
        return searchAdapter!!
    }

    override fun initViews(rootView: View?) {
        super.initViews(rootView)
        if (null != rootView) {
            emptyView = rootView.findViewById(MomentResIds.topicEmptyView)
            if (null != emptyView) {
                val imgErrorIcon = emptyView!!.findViewById<View?>(MomentResIds.emptyErrorIcon)
                imgErrorIcon?.visibility = View.GONE
                val textError = emptyView!!.findViewById<View?>(MomentResIds.emptyErrorText)
                textError?.visibility = View.GONE
            }
            feedListView?.emptyView = emptyView
        }
        feedListView?.setPageLoader(object : LoadCallback {
            override fun onStart() {
            }

            override fun onDataEmpty(state: Boolean) {
                if (state) {
                    // Only a true state shows the message; a false state leaves its visibility as
                    // it was.
                    val textError = getEmptyView()?.findViewById<View?>(MomentResIds.emptyErrorText)
                    textError?.visibility = View.VISIBLE
                }
            }

            override fun onComplete() {
                setHasMoreData(false)
            }
        })
        val properties = Properties()
        params?.run {
            // from is 1 when the screen was opened to pick a topic and 0 otherwise; it is left out
            // when params is null.
            properties["from"] = if (fromSelectTopic) 1 else 0
        }
        val args = arguments
        if (null != args) {
            properties["key"] = args.getString("keyWord", "")
        }
        GameStat.reportEventWithProperties("403", "92004", properties)
    }

    fun getEmptyView(): View? {
        return emptyView
    }

    fun getHasMoreData(): Boolean {
        return hasMoreData
    }

    fun setHasMoreData(has: Boolean) {
        hasMoreData = has
    }

    fun searchTopic(searchText: String?) {
        emptyView?.findViewById<View?>(MomentResIds.emptyErrorText)?.visibility = View.GONE
        // Empty text clears the list locally with no request and leaves hasMoreData unchanged.
        if (searchText.isNullOrEmpty()) {
            searchAdapter?.clearItems()
            searchAdapter?.notifyDataSetChanged()
            return
        }
        hasMoreData = true
        searchAdapter?.setKeyword(searchText)
        // The keyword is set before the reset, so anything the list loads afterwards uses the new
        // text.
        feedListView?.resetFeedState()
        val properties = Properties()
        properties["key"] = searchText
        params?.run {
            properties["from"] = if (fromSelectTopic) 1 else 0
        }
        GameStat.reportEventWithProperties("403", "92004", properties)
    }
}
