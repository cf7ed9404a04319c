/*
 * Builds the combined "all categories" search list from a JSON array passed in the fragment
 * arguments, plus friends and groups matched locally and an optional game download header. The
 * base initViews calls readArguments, and loadData then clears the three lists and runs
 * fillSearchResults. fillSearchResults sends each layout block through the base dispatchLayout,
 * which calls back into handleNewsResults or handleLayoutResults here. orderResults then merges
 * friendItems and extraItems into results at positions chosen by enterFrom before the adapter is
 * updated. refreshDownloadHeader shows the download header only when the search key is one of the
 * configured keywords, and setListener must be called before initViews for the adapter to receive
 * the listener.
 */
package com.tencent.gamehelper.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.tencent.bible.utils.CollectionUtils
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.ResColors
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.ContactManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.SnsFriendShipManager
import com.tencent.gamehelper.model.GameItem
import com.tencent.gamehelper.storage.FeedStorage
import com.tencent.gamehelper.utils.ResourceAccess
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager
import com.tencent.mars.xlog.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 搜索全部页搜索结果的Fragment
 */
class AllCategorySearchFragment : BaseSearchResultFragment() {

    /**
     * Read from SEARCH_ENTER_FROM. In orderResults, 1 appends friends at the end, 3 puts extra
     * items and then friends at the top, and any other value puts friends at the top. The value 3
     * also keeps moment items and their column header out of the inline flow.
     */
    private var enterFrom: Int = 0
    private var allCategoryData: JSONArray? = null
    private var listener: SearchResultAdapter.SearchItemListener? = null
    private var downloadButtonInfo: GameDownloadInfo? = null
    private var downloadView: CommonDownLoadView? = null
    /**
     * Holds one section header followed by at most three friend, SNS or group entries, built by
     * loadFriendSuggestions.
     */
    private val friendItems = ArrayList<Any>()
    /**
     * Moment beans are collected here apart from results so that orderResults can move them to the
     * top when enterFrom is 3.
     */
    private val extraItems = ArrayList<Any>()
    /**
     * Keywords split on semicolons from the download JSON; the download header appears only when
     * searchKey equals one of them exactly.
     */
    private var keywords = ArrayList<String>()

    override val historyType: SearchHistoryExAdapter.HistoryType
        get() = SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_ALL

    override fun isResultEmpty(): Boolean {
        // The page counts as non-empty when results has items or when a download header will be
        // shown. For example, with no results, download info present and keywords ["a","b"], the
        // key "a" gives false and the key "c" gives true.
        return results.isEmpty() && (downloadButtonInfo == null || downloadButtonInfo != null && !keywords.contains(searchKey))
    }

    override fun initViews(rootView: View?) {
        super.initViews(rootView)
        // The adapter is created by super.initViews, so the listener has to be stored through
        // setListener before this runs.
        adapter?.setListener(listener)

    }

    override fun handleNewsResults(layout: String, layoutData: JSONArray, resultData: JSONObject, gameId: Int) {
        // When gameTypeInfo is present, the layout list is ignored and news is added in groups per
        // game type by the base class.
        if (resultData.has("gameTypeInfo")) {
            addGameTypeGroups(resultData.optJSONArray("gameTypeInfo"), gameId)
        } else if (layoutData.length() > 0) {
            // The column header is added here because shouldShowLayout returns false for "news",
            // so fillSearchResults never adds one for it.
            results.add(SearchColumnBean(resultData, gameId))
            val highlight = resultData.optJSONArray("highlight")
            // This local list shadows the keywords field; non-string highlight entries are
            // skipped, and the same list is shared by every news bean in this block.
            val keywords = ArrayList<String>()
            if (highlight != null) {
                for (i in 0 until highlight.length()) {
                    val `object` = highlight.get(i)
                    if (`object` is String) {
                        keywords.add(`object`)
                    }
                }
            }
            for (j in 0 until layoutData.length()) {
                val bean = SearchResultParser.parseSearchItem(layoutData.optJSONObject(j), layout)
                if (bean is SearchNewsBean) {
                    bean.items = keywords
                    results.add(bean)
                }
            }
        }
    }

    private fun clearResults() {
        results.clear()
        extraItems.clear()
        friendItems.clear()
    }

    private fun fillSearchResults(key: String, searchResultJson: JSONArray?) {
        // Load friend suggestions list
        //加载好友列表
        loadFriendSuggestions(key)
        // Display no result page if result json is empty and friends empty
        // 如果结果json和好友结果都是空的，显示空的页面
        if (searchResultJson != null || friendItems.size > 0) {
            // loadFriendSuggestions runs first so that friendItems alone can make the page worth
            // showing when the JSON is null.
            if (searchResultJson != null) {
                for (i in 0 until searchResultJson.length()) {
                    val resultItem: JSONObject = searchResultJson.optJSONObject(i)
                    val layout = resultItem.optString("layout")
                    val layoutData = resultItem.optJSONArray("list")
                    // Blocks without a layout name or list are skipped, as are empty lists, except
                    // qamoment, which is kept so that handleLayoutResults can insert an
                    // empty-state row.
                    if (TextUtils.isEmpty(layout)
                            || layoutData == null
                            || (layoutData.length() <= 0
                                    && !isQaMomentLayout(layout))) continue
                    // The column header goes in before the block's items so that it sits above
                    // them.
                    if (shouldShowLayout(layout, layoutData)) {
                        results.add(SearchColumnBean(resultItem, gameId))
                    }
                    dispatchLayout(layout, layoutData, resultItem, gameId)
                }
            }
            // Ordering runs after every block has been dispatched, because friends and extra items
            // are placed relative to the complete list.
            orderResults()
            if (adapter != null) {
                adapter!!.updateData(key, results)
            }
        }
        // This also runs when nothing was added, so the empty or no-network state is shown.
        updateEmptyState()
    }

    override fun handleLayoutResults(layout: String, layoutData: JSONArray, resultData: JSONObject, gameId: Int) {
        // Only SearchMomentBean items are kept; each is also written to FeedStorage on the thread
        // pool so that storage work stays off the calling thread.
        val resultList: MutableList<Any> = ArrayList<Any>()
        for (j in 0 until layoutData.length()) {
            val bean = SearchResultParser.parseSearchItem(layoutData.optJSONObject(j), layout)
            if (bean is SearchMomentBean) {
                resultList.add(bean)
                // Save feed to local storage
                // 将数据存储到本地
                ThreadPool.execute {
                    FeedStorage.getInstance().addOrUpdate((bean as SearchMomentBean).feedItem, false)
                }
            }
        }
        // qamoment always adds to results, using a SearchEmptyState placeholder when it yields
        // nothing. moment goes to extraItems and is also added inline unless enterFrom is 3, where
        // orderResults adds it at the top instead.
        if (isQaMomentLayout(layout)) {
            if (resultList.size <= 0) {
                //如果没有结果就显示空状态图标
                resultList.add(SearchEmptyState())
            }
            results.addAll(resultList)
        } else if (resultList.size > 0) {
            extraItems.addAll(resultList)
            if (enterFrom != 3) {
                results.addAll(resultList)
            }
        }
    }

    private fun isQaMomentLayout(layout: String): Boolean {
        return "qamoment" == layout
    }

    private fun orderResults() {
        when (enterFrom) {
            1 -> results.addAll(friendItems)
            3 -> {
                // Both inserts are at index 0, so the final order is extraItems, then friendItems,
                // then everything else.
                results.addAll(0, friendItems)
                results.addAll(0, extraItems)
            }
            else  -> {
                results.addAll(0, friendItems)
            }
        }
    }

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        //Performing null judgement during parsing json
        //在解析json的时候进行空的判断
        enterFrom = bundle.getInt("SEARCH_ENTER_FROM", 0)
        // For a CF-type gather game without a valid gameId, the current sub-game's id is used, or
        // 0 when there is none.
        if (GameManager.isCFTypeGatherGame() && gameId < 0) {
            val currentSubGame: GameItem? = AccountMgr.getInstance().getCurrentSubGame()
            gameId = currentSubGame?.f_gameId ?: 0
        }
        val downloadJson = bundle.getString("GAME_DOWNLOAD_INFO", "")
        if (!TextUtils.isEmpty(downloadJson)) {
            try {
                val jsonObj = JSONObject(downloadJson!!)
                val keyStr = jsonObj.optString("keywords", "")
                // For example, "a;b" gives ["a","b"].
                val words = Regex(";").split(keyStr).toTypedArray()
                val isEmpty: Boolean = words.size == 0
                if (!isEmpty) {
                    keywords.addAll(words)
                }
                // If parsing throws, the error is logged and no download info is set, although
                // keywords may already have been filled.
                downloadButtonInfo = GameDownloadInfo.fromJson("402", null, jsonObj)
            } catch (e: JSONException) {
                TLog.e(mSimpleName, "", e)
            }
        }
        val searchJson = bundle.getString("SEARCH_ALL_CATEGORY_DATA", "")
        if (!TextUtils.isEmpty(searchJson)) {
            try {
                // If the JSON is malformed, allCategoryData stays null, so only friend suggestions
                // can fill the page.
                allCategoryData = JSONArray(searchJson)
            } catch (e: JSONException) {
                TLog.e(mSimpleName, "", e)
            }
        }
    }
    /**
     * @param key 好友搜索关键字
     * 加载好友列表
     */
    protected fun loadFriendSuggestions(key: String) {
        // Sources are queried in order: app friends, game friends of the role, SNS friends, then
        // groups. Later sources are skipped once more than three entries are collected, at most
        // three are shown, and hasMore marks the overflow. Example: 2 app friends plus 2 game
        // friends make 4, so SNS and groups are skipped and the first 3 are shown with hasMore
        // true.
        val currentRole = AccountMgr.getInstance().getCurrentRole()
        //If the role is empty, return directly
        //如果角色为空，直接返回
        if (currentRole == null && !GameManager.isGatherGame()) {
            TLog.e(mSimpleName, "role is null, return")
            return
        }
        val resultList = ArrayList<Any>()
        // Query app friend list
        //查询app好友列表
        val mySelfContact = AppContactManager.getInstance().getMySelfContact()
        if (mySelfContact != null) {
            val appUserList = AppContactManager.getInstance().getAppFriendsByUserId(mySelfContact.f_userId, key)
            if (!CollectionUtils.isEmpty(appUserList)) {
                resultList.addAll(appUserList)
            }
        }
        //查询游戏好友列表
        var more: Boolean = resultList.size > 3
        // More than three app friends already fill the section, so the role-based queries are
        // skipped.
        if (resultList.size > 3) {
            val resultSubList = resultList.subList(0, 3)
            addFriendSection(resultSubList, more)
            return
        }
        if (currentRole != null) {
            val friends = ContactManager.getInstance().getFriendsByRole(currentRole, key)
            if (!CollectionUtils.isEmpty(friends)) {
                resultList.addAll(friends)
            }
            // Query sns friend list
            // 查询SNS好友列表
            if (resultList.size <= 3) {
                val snsFriends =
                    SnsFriendShipManager.getInstance().getSnsFriendWithPlatformAccount(currentRole, key)
                if (!CollectionUtils.isEmpty(snsFriends)) {
                    resultList.addAll(snsFriends)
                }
            }
            // Query group list
            //查询群列表
            if (resultList.size <= 3) {
                val groups = ContactManager.getInstance().getSmallGroupByRole(currentRole, key)
                if (!CollectionUtils.isEmpty(groups)) {
                    resultList.addAll(groups)
                }
            }
        }
        more = resultList.size > 3
        val finalSubList = if (more) resultList.subList(0, 3) else resultList
        addFriendSection(finalSubList, more)
    }

    private fun addFriendSection(friendItemList: List<Any>, hasMore: Boolean) {
        if (friendItemList.isNotEmpty()) {
            // The header is added only when there is at least one entry to show under it.
            friendItems.add(createSectionHeader("好友/群", hasMore))
            friendItems.addAll(friendItemList)
        }
    }

    /**
     * 设置监听器
     * @param listener 监听器实例
     */
    fun setListener(listener: SearchResultAdapter.SearchItemListener?) {
        this.listener = listener
    }

    override fun setupLazyView(view: ViewGroup?) {
        super.setupLazyView(view)
        // Lazy setup order: views and arguments first, then data, because loadData needs
        // searchKey, adapter and listView.
        initViews(view)
        loadData()
    }

    override fun loadData() {
        // Clearing first keeps a repeated loadData from duplicating items.
        clearResults()
        fillSearchResults(searchKey, allCategoryData)
        // 根据加载的数据 更新下载按钮刷新
        refreshDownloadHeader()
    }

    private fun shouldShowLayout(layout: String, data: JSONArray): Boolean {
        // news is excluded because handleNewsResults adds its own header; moment is excluded when
        // enterFrom is 3, since its items are then moved to the top.
        return (layout != "news"
                && (enterFrom != 3 || layout != "moment"))
    }

    /**
     * 根据加载的数据 更新下载按钮
     */
    private fun refreshDownloadHeader() {
        val info = downloadButtonInfo
        info?.run {
            // An activity is needed to build the download view.
            if (activity == null) return
            if (downloadView == null) {
                // 首次加载游戏简介 创建游戏下载 按钮区域
                downloadView = CommonDownLoadView(activity!!).apply {
                    updateView(info, GameDownloadManager.createButtonListener(info, "402"))
                }
            }else {
                // Any existing header is removed before deciding, so repeated refreshes don't
                // stack copies and a non-matching key hides it.
                listView?.removeHeaderView(downloadView!!)
            }
            if (!keywords.contains(searchKey)) {
                //关键字不在下载信息的关键字列表中时 不显示下载按钮
                return
            }
            listView?.addHeaderView(downloadView!!)
            // Exposure is reported each time the header is attached.
            reportDownloadExposure("search_all_category")
        }
    }

    /**
     * 游戏下载数据上报
     * from 来源
     */
    private fun reportDownloadExposure(from: String) {
        val info = downloadButtonInfo
        if (info == null) return
        Log.d("DOWNLOAD_APK", "搜索详情页面曝光上报----->>>>from $from")
        GameDownloadManager.reportPageExposure(info, "402", null, null)
    }

    override val shouldShowTips: Boolean
        get() = ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ResColors.colorT, false)

    companion object
}
