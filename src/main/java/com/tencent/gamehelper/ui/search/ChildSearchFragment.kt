/*
 * Shows one tab of search results for a single type, fetched from the server page by page and
 * appended to the shared result list. Lazy setup wires up the list, and loadData then clears the
 * results and calls doGetSearchResult. That method sends a SearchResultScene and, on the main
 * thread, passes its data to handleResponseData, which sends items through the layout handlers
 * below into results before the adapter is refreshed. Scrolling to the true end of the list
 * requests the next page, guarded by the loading and noMoreData flags. For the "friend" type,
 * local contacts are put ahead of the first server page.
 */
package com.tencent.gamehelper.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import com.tencent.bible.utils.CollectionUtils
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.ContactManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.SnsFriendShipManager
import com.tencent.gamehelper.model.SearchKey
import com.tencent.gamehelper.netscene.EventDispatcher
import com.tencent.gamehelper.netscene.SceneResultListener
import com.tencent.gamehelper.netscene.SearchResultScene
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.storage.FeedStorage
import com.tencent.gamehelper.storage.SearchKeyStorage
import com.tencent.gamehelper.view.LoadingFooterView
import org.json.JSONArray
import org.json.JSONObject

class ChildSearchFragment : BaseSearchResultFragment() {

    private var footerView: LoadingFooterView? = null  //加载更多提示脚
    /**
     * Holds the number of the last page requested, where 0 means the next request starts over and
     * shows the full progress state. Whenever paging ends it goes back to 0.
     */
    private var pageIndex = 0   //当前页码
    private var loading = false //加载中标识位
    private var noMoreData = false  //不再加载更多数据
    /**
     * Tab type read from the KEY_TYPE argument; it is sent with each request and also selects the
     * friend-contact path and the qamoment checks.
     */
    private var searchType: String = ""

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        searchType = bundle.getString(KEY_TYPE, "")
    }

    override fun isLazyEnabled(): Boolean {
        return true
    }

    /**
     * Views are built and the first page is requested only when the lazy view is set up, so a tab
     * that is never shown sends no request.
     */
    override fun setupLazyView(view: ViewGroup) {
        super.setupLazyView(view)
        initViews(view)
        loadData()
    }

    override fun initViews(rootView: View?) {
        super.initViews(rootView)
        adapter?.setSource(searchType)
        adapter?.setListener(object : SearchResultAdapter.SearchItemListener {
            override fun onItemClick(source: String?, type: String?, json: JSONObject?) {
            }

            // Every type report is logged, but the keyword goes into search history only when
            // non-empty, stamped with the current time and the current game, or game 0 when there
            // is none.
            override fun onTypeReport(type: String?, keyword: String?, extra: String?) {
                StatsReporter.reportEvent23608(searchType, type, extra)
                if (TextUtils.isEmpty(keyword)) return

                val searchKey = SearchKey()
                searchKey.f_key = keyword
                searchKey.f_searchTime = System.currentTimeMillis()

                val gameInfo = AccountMgr.getInstance().currentGameInfo
                searchKey.f_gameId = gameInfo?.f_gameId ?: 0
                SearchKeyStorage.getInstance().addOrUpdate(searchKey)
            }

            override fun onGameClick(type: String?, source: String?, gameId: Int, json: JSONObject?) {
            }
        })
        listView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // More is loaded only after scrolling stops, so one fling to the bottom
                    // triggers one request rather than one per scroll event.
                    if (isLastItemVisible(view)) { //判断是否滚到最后一行
                        if (noMoreData || loading || TextUtils.isEmpty(searchKey)) {
                            //检索完毕、加载中或者检索关键词为空
                            return
                        }
                        footerView?.visibility = View.VISIBLE
                        doGetSearchResult(searchKey)
                    }
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
        footerView = LoadingFooterView(activity)
        footerView?.visibility = View.GONE
        listView?.addFooterView(footerView)
    }

    /**
     * True only when the last adapter position is on screen and its bottom edge fits inside the
     * list. With 20 items and the first visible at 12, the last visible item 19 maps to child 7,
     * which must end at or above the list height; a partly cut-off last row returns false.
     */
    private fun isLastItemVisible(view: AbsListView): Boolean {
        val count = view.count
        val last = view.lastVisiblePosition
        if (last == count - 1) {
            val childView = view.getChildAt(last - view.firstVisiblePosition)
            if (view.height >= childView.bottom) {
                return true
            }
        }
        return false
    }

    private fun doGetSearchResult(key: String) {
        if (TextUtils.isEmpty(key)) {
            updateEmptyState()
            return
        }
        // Local contacts are read only for the first page, so they sit above the server results
        // and are not added again when more pages load.
        if ("friend" == searchType) { //读取用户好友
            if (pageIndex == 0) {
                addFriendContacts(key)
                adapter?.updateData(key, results)
            }
        }
        // Set before sending so scroll events cannot start a second request until the callback
        // clears it.
        loading = true
        if (pageIndex == 0) {
            emptyTipsView?.visibility = View.GONE
            statusView?.showProgress()
        }
        // Incremented before the request is built, so the first call asks for page 1 and each
        // later scroll load asks for the next page.
        pageIndex++
        TLog.d(mSimpleName, "SearchGetResultByTypeScene request, page = ${pageIndex} type=${searchType} key=${key}")

        val scene = SearchResultScene(pageIndex, searchType, key, gameId)
        scene.callback = SceneResultListener { errType, errCode, s, jsonObject, _ ->
            runOnMainThread {
                footerView?.visibility = View.GONE
                loading = false
                if (errType == 0 && errCode == 0) {
                    TLog.d(mSimpleName, "SearchGetResultByTypeScene rsp, data = $jsonObject")
                    jsonObject?.optJSONObject("data")?.also {
                        handleResponseData(key, it)
                    } ?: kotlin.run {
                        pageIndex = 0
                        noMoreData = true
                        adapter?.updateData(searchKey, results)
                    }
                } else {
                    TLog.e(mSimpleName, "SearchGetResultByTypeScene rsp error, code =$errCode msg=$s")
                    // Any error ends paging for this search while keeping the results already
                    // shown; only another loadData call restarts from page 1.
                    pageIndex = 0
                    noMoreData = true
                }
                // Runs after every reply, success or error, so the empty state matches whatever
                // the list holds now.
                updateEmptyState()
            }
        }
        EventDispatcher.getInstance().sendWithPriority(scene)
    }

    @Synchronized
    private fun handleResponseData(key: String, data: JSONObject) {
        var result: JSONArray?
        if (data.has("gameTypeInfo")) {
            result = data.optJSONArray("gameTypeInfo")
            addGameTypeGroups(result, 0)
            //游戏类型无数据
            pageIndex = 0
            noMoreData = true
            adapter?.updateData(searchKey, results)
            return
        }
        result = data.optJSONArray("list")
        // A missing or empty list means the last page has already been shown, so paging stops.
        if (result == null || result.length() == 0) {
            pageIndex = 0
            noMoreData = true
            adapter?.updateData(searchKey, results)
            return
        }
        val layout = data.optString("layout")
        //添加搜索结果
        dispatchLayout(layout, result, data, 0)
        adapter?.updateData(key, results)
        // Only the first page scrolls the list back to the top; later pages keep the user's
        // position.
        if (pageIndex == 1) {
            listView?.setSelection(0)
        }
    }

    override fun isResultEmpty(): Boolean {
        return results.isEmpty()
    }

    /**
     * Keeps only items parsed as SearchMomentBean and drops the rest. Each moment's feed item is
     * also written to FeedStorage on a background thread.
     */
    override fun handleLayoutResults(layout: String, layoutData: JSONArray, resultData: JSONObject, gameId: Int) {
        for (index in 0 until layoutData.length()) {
            val json = layoutData.optJSONObject(index)
            val obj = SearchResultParser.parseSearchItem(json, layout)
            if (obj is SearchMomentBean) {
                results.add(obj)
                ThreadPool.runInBackground {
                    FeedStorage.getInstance().addOrUpdate(obj.feedItem, false)
                }
            }
        }
    }

    /**
     * Highlight entries that are not strings are skipped, and one list of highlight words is
     * shared by every news bean in this page.
     */
    override fun handleNewsResults(layout: String, layoutData: JSONArray, resultData: JSONObject, gameId: Int) {
        val highLight = resultData.optJSONArray("highlight")
        val hightItems = arrayListOf<String>()
        highLight?.also {
            for (index in 0 until it.length()) {
                val item = it.get(index)
                if (item is String) {
                    hightItems.add(item)
                }
            }
        }
        for (index in 0 until layoutData.length()) {
            val json = layoutData.optJSONObject(index)
            val obj = SearchResultParser.parseSearchItem(json, layout)
            if (obj is SearchNewsBean) {
                obj.items = hightItems
                results.add(obj)
            }
        }
    }

    /**
     * 读取好友联系人列表
     */
    protected fun addFriendContacts(key: String) {
        // With no current role the method stops, unless this is a gather game, where only the
        // community friends section can still be added.
        val currentRole = AccountMgr.getInstance().currentRole
        if (currentRole == null && !GameManager.isGatherGame()) {
            TLog.e(mSimpleName, "role is null, return")
            return
        }

        // Sections are added in a fixed order: game friends, QQ friends, groups, then community
        // friends. Each header is added only when its list is non-empty.
        currentRole?.also {
            //获取好友
            val friends = ContactManager.getInstance().getFriendsByRole(it, key)
            if (!CollectionUtils.isEmpty(friends)) {
                val headerBean = createSectionHeader("游戏好友", false)
                results.add(headerBean)
                results.addAll(friends)
            }

            //获取QQ好友
            val qqFriends = SnsFriendShipManager.getInstance().getSnsFriendWithPlatformAccount(it, key)
            if (!CollectionUtils.isEmpty(qqFriends)) {
                val headerBean = createSectionHeader("QQ好友", false)
                results.add(headerBean)
                results.addAll(qqFriends)
            }

            //获取群组
            val groups = ContactManager.getInstance().getSmallGroupByRole(it, key)
            if (!CollectionUtils.isEmpty(groups)) {
                val headerBean = createSectionHeader("群组", false)
                results.add(headerBean)
                results.addAll(groups)
            }
        }

        AppContactManager.getInstance().mySelfContact?.also { mine ->
            //获取社区好友
            val communityFriends = AppContactManager.getInstance().getAppFriendsByUserId(mine.f_userId, key)
            if (!CollectionUtils.isEmpty(communityFriends)) {
                val headerBean = createSectionHeader("社区好友", false)
                results.add(headerBean)
                results.addAll(communityFriends)
            }
        }
    }

    /**
     * Clears the results and resets the page, so earlier pages are dropped before the new first
     * request.
     */
    override fun loadData() {
        pageIndex = 0
        noMoreData = false
        results.clear()
        doGetSearchResult(searchKey)
    }

    /**
     * Both checks are true only for the "qamoment" type.
     */
    fun isQaMomentType(): Boolean {
        return "qamoment" == searchType
    }

    fun isQaMomentLayout(): Boolean {
        return "qamoment" == searchType
    }

    companion object {
        /**
         * Argument key for the tab type; SearchPagerAdapter writes the tab label under it.
         */
        const val KEY_TYPE = "SEARCH_TYPE"
    }

}
