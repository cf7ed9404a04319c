/*
 * Shows a user's personal homepage: a title bar, a header view with the user's info, a sliding-up
 * panel holding a tab indicator and a ViewPager of tab pages, and a bottom relationship bar.
 * onViewCreated reads the target user id and the requested tab from the arguments, binds the
 * views, and fills them from the locally cached AppContact. It then asks PersonCenterManager for
 * fresh config and runs setupData again with the result. setupData is the single refresh path: it
 * rebuilds the `tabs` list that the pager adapter and publish button controller were given, then
 * selects the requested tab. Event-bus notifications about contacts, friendships, remarks and
 * moments are debounced through scheduleDataRefresh into setupData, and subclasses hook in through
 * the open methods.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.CallSuper
import androidx.viewpager.widget.ViewPager
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tencent.common.util.StringUtil
import com.tencent.common.util.ktx.elementsEqual
import com.tencent.common.util.ktx.mapJsonObjects
import com.tencent.common.util.ktx.setHeight
import com.tencent.gamehelper.R
import com.tencent.gamehelper.ResAttrs
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.AppFriendShipManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.model.UserRemarkItem
import com.tencent.gamehelper.personcenter.ContentViewProvider
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.main.BaseContentFragment
import com.tencent.gamehelper.ui.main.ShellFragment
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.BaseNickNameView
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.DNFIPNickNameView
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.PhotoNickNameView
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardFragment
import com.tencent.gamehelper.ui.share.ImageShareActivity
import com.tencent.gamehelper.utils.CallThrottler
import com.tencent.gamehelper.utils.StatusBarUtil
import com.tencent.gamehelper.view.TGTToast
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout
import com.tencent.gamehelper.webview.WebViewFragment
import com.tencent.skin.SkinThemeManager
import com.tencent.skin.ThemeCenterManager
import java.util.Properties
import org.json.JSONArray

/**
 * 个人中心
 *
 * @see HomepageConfig 个人中心用Config
 */
open class PersonCenterFragment : BaseContentFragment() {

    /**
     * Mutated in place by setupTabs and never reassigned, so it stays the same instance that was
     * handed to HomePageTabPagerAdapter's constructor and to the publish button controller.
     */
    val tabs: MutableList<PageTab> = ArrayList()
    /**
     * Reloaded from AppContactManager on every setupData; its f_tabs drives the tab list and its
     * f_isBlack drives the blocked overlay. When nothing is cached it is null, and the tab list
     * comes out empty.
     */
    var appContact: AppContact? = null
        private set

    /**
     * Comes from the TO_USER_ID argument; any value of 0 or below counts as missing, which skips
     * the network request and shows placeholder tabs.
     */
    private var userId: Long = 0
    private var gameId: Int = 0
    /**
     * Tab to open from the PERSONAL_HOMEPAGE_TO_TAB argument; when it is null, selectInitialTab
     * does nothing.
     */
    private var tabType: PageTab.TabType? = null

    private lateinit var flUserInfoContainer: ViewGroup
    private lateinit var tabIndicatorContainer: View
    private lateinit var blockingView: View

    lateinit var headerView: BaseNickNameView
    /**
     * Built in bindViews, so it captures the userId that parseArguments has already set.
     */
    private lateinit var floatButtonHelper: PublishButtonController

    /**
     * 下拉布局
     */
    lateinit var slidingUpPanel: SlidingUpPanelLayout
    lateinit var titleBar: PersonCenterTitleBar
    lateinit var viewPager: ViewPager
    lateinit var tabIndicator: CenterTabPageIndicator
    lateinit var bottomBar: CommonRelationShipOpView
    var pagerAdapter: HomePageTabPagerAdapter? = null
        private set

    /**
     * Result of requestUserData and null until it arrives, so the header falls back to false/0 and
     * the bottom bar receives null flags. FriendShipChange events patch canAdd and canChat on it
     * directly.
     */
    private var personCenterState: HomepageConfig? = null

    companion object {

        /**
         * Returns the DnfPersonCenterFragment subclass when GameManager.isDNFIP() is true and the
         * base class otherwise. The bundle is attached only when it is non-null; without it,
         * parseArguments reads userId 0.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): PersonCenterFragment {
            if (GameManager.isDNFIP()) {
                return DnfPersonCenterFragment().also { fragment ->
                    if (bundle != null) {
                        fragment.arguments = bundle
                    }
                }
            }
            return PersonCenterFragment().also { fragment ->
                if (bundle != null) {
                    fragment.arguments = bundle
                }
            }
        }
    }

    /**
     * parseArguments must run before bindViews, because the header view, the pager adapter and the
     * publish button capture gameId and userId there. bindViews must run before setupData, because
     * setupData reads the lateinit views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        parseArguments()
        bindViews()
        setupData()

        // The first render uses only cached data. The spinner appears only when that render
        // produced no tabs, and both callbacks of requestUserData dismiss it.
        if (userId > 0) {
            if (tabs.isEmpty()) {
                showProgressDialog("加载中...")
            }
            requestUserData()
        }

        registerEventHandlers()
    }

    /**
     * bindViews calls this after applying the default tab style, so the per-game style set here
     * overrides it. The share button is shown only on the current account's own page, and only for
     * the DNF or Speed variants.
     */
    private fun updateHeaderVisibility() {
        // CF和DNF个人中心tab栏目使用各自的样式
        if (GameManager.isCFIP()) {
            tabIndicator.let {
                it.setTabStyle(ResAttrs.cfTabStyle)
                it.setSelectedTextBold(true)
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the indicator sizes to its tabs
                // instead of filling the width.
                it.layoutParams.width = -2
            }
        } else if (GameManager.isDNFIP()) {
            tabIndicator.setTabStyle(ResAttrs.dnfTabStyle)
        }

        val isSelf = AccountManager.isCurrentUin(userId)
        if (isSelf) {
            if (GameManager.isDNFIP()) {
                // DNF展示分享按钮
                titleBar.getShareView().visibility = View.VISIBLE
            } else if (GameManager.isSpeedIP()) {
                // 飞车展示分享按钮
                titleBar.getShareView().visibility = View.VISIBLE
            }
        }
    }

    /**
     * 延迟刷新数据（Debounce数据刷新）
     */
    private fun scheduleDataRefresh() {
        // The key joins a constant with this instance's toString, so each fragment instance
        // throttles its own refreshes; the delay is 500 ms.
        CallThrottler.postDelayed("REFRESH_DATA_KEY$this", 500L) { setupData() }
    }

    private fun isUserIdMissing(): Boolean {
        return userId <= 0
    }

    private fun parseArguments() {
        gameId = GameManager.getCGameId()
        // Missing arguments or a missing key both give 0, which isUserIdMissing treats as no user.
        userId = arguments?.getLong("TO_USER_ID") ?: 0
        tabType = PageTab.TabType.get(arguments?.getString("PERSONAL_HOMEPAGE_TO_TAB"))
        Log.d("PersonCenterFragmentTAG", "parseParams gameId:$gameId, userId:$userId, toTab")
    }

    /**
     * Of the registered ids, only the branches below react; every other id falls into the empty
     * else branch and is ignored.
     */
    private fun registerEventHandlers() {
        // 监听数据刷新
        EventHandleHelper.createForOwner(this)
            .registerEventClasses(FriendShipChange::class.java)
            .registerEventIds(
                EventId.ON_STG_APPCONTACT_ADD, EventId.ON_STG_APPCONTACT_MOD, EventId.ON_STG_APPCONTACT_DEL,
                EventId.ON_STG_GAME_ADD, EventId.ON_STG_GAME_MOD, EventId.ON_STG_GAME_DEL,
                EventId.ON_STG_ROLE_ADD, EventId.ON_STG_ROLE_MOD, EventId.ON_STG_ROLE_DEL,
                EventId.ON_STG_APPFRIENDSHIP_ADD, EventId.ON_STG_APPFRIENDSHIP_MOD, EventId.ON_STG_APPFRIENDSHIP_DEL,
                EventId.ON_STG_FEED_ITEM_ADD, EventId.ON_STG_FEED_ITEM_DEL, EventId.ON_NEW_MOMENT_TIP,
                EventId.ON_STG_USER_REMARK_ADD, EventId.ON_STG_USER_REMARK_MOD, EventId.ON_STG_USER_REMARK_DEL,
                EventId.ON_STG_MOMENT_SLIDER_ENTER, EventId.ON_ACCOUNT_SWITCH, EventId.ON_SUB_GAME_SELECT_CHANGED,
                EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN
            )
            .addEventHandler { event: Any ->
                when (event) {
                    is FriendShipChange -> {
                        Log.d("PersonCenterFragmentTAG", "friendUserId:${userId} onEventClass Handler:$event")
                        // Only changes for the viewed user count. A null field in the event leaves
                        // the stored flag as it was. If personCenterState is still null the flags
                        // are dropped, but a refresh is still scheduled.
                        if (event.userId == userId) {
                            personCenterState?.let {
                                if (event.canAdd != null) {
                                    it.canAdd = event.canAdd!!
                                }
                                if (event.canChat != null) {
                                    it.canChat = event.canChat!!
                                }
                            }
                            scheduleDataRefresh()
                        }
                    }
                }
            }.addEventIdHandler { eventId: EventId, data: Any? ->
                Log.d("PersonCenterFragmentTAG", "onEventChange friendUserId:$userId, eventId:$eventId")
                when (eventId) {
                    // The string is mapped through TabType.get, and selectTab leaves the page
                    // unchanged when no tab has that type.
                    EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN -> {
                        if (data is String) {
                            val tabType = PageTab.TabType.get(data)
                            selectTab(tabType)
                        }
                    }
                    EventId.ON_STG_APPCONTACT_ADD,
                    EventId.ON_STG_APPCONTACT_MOD,
                    EventId.ON_STG_APPCONTACT_DEL -> {
                        (data as? ArrayList<*>)?.let {
                            // Only the first element of the changed list is compared with userId.
                            val contact = it.first()
                            if (contact is AppContact && contact.f_userId == userId) {
                                scheduleDataRefresh()
                            }
                        }
                    }
                    EventId.ON_STG_APPFRIENDSHIP_ADD,
                    EventId.ON_STG_APPFRIENDSHIP_MOD,
                    EventId.ON_STG_APPFRIENDSHIP_DEL -> {
                        // A deletion always schedules a refresh; otherwise the refresh is scheduled
                        // only when isAppFriend reports the viewed user and the current account as
                        // friends at the moment the event is handled.
                        val franUserId = userId
                        val hostUserId = AccountManager.getUserIdAsLong()
                        if (eventId == EventId.ON_STG_APPFRIENDSHIP_DEL ||
                            AppFriendShipManager.getInstance().isAppFriend(franUserId, hostUserId)) {
                            scheduleDataRefresh()
                        }
                    }
                    EventId.ON_STG_USER_REMARK_ADD,
                    EventId.ON_STG_USER_REMARK_MOD,
                    EventId.ON_STG_USER_REMARK_DEL -> {
                        val remarkItem = (data as? ArrayList<*>)?.let {
                            (it.first() as? UserRemarkItem)
                        }
                        remarkItem?.let {
                            if (remarkItem.f_userId == userId) {
                                scheduleDataRefresh()
                            }
                        }
                    }
                    // Refreshes on every new-moment tip, whichever user it concerns.
                    EventId.ON_NEW_MOMENT_TIP -> {
                        scheduleDataRefresh()
                    }
                    else -> {

                    }
                }
            }
    }

    /**
     * Out-of-range positions are ignored. Each tab branch sends a raw stats event plus an
     * APM_FRAGMENT_INFO event naming the tab. `properties` (current sub-game id and a host flag of
     * 1 or 0) is sent only by the CLUB, PERFORMANCE, MEMBERS, WORKS and ROLE branches. The
     * placeholder NONE tabs reach the empty else branch and report nothing.
     */
    private fun reportTabStatistics(position: Int) {
        if (position < 0 || position >= tabs.size) {
            return
        }
        val tab = tabs[position]
        val properties = Properties().apply {
            put("tabGameId", AccountMgr.getInstance().getCurrentSubGameId().toLong())
            put("host", if (AccountManager.isCurrentUin(userId)) 1 else 0 )
        }
        when (tab.type) {
            PageTab.TabType.GAME -> {
                StatsReporter.reportRawEvent("590", "23123")
                //上报APM
                EventCenter.getInstance().postEventWithData(
                    EventId.APM_FRAGMENT_INFO,
                    "HomePageFragmentV2_游戏"
                )
            }
            PageTab.TabType.MOMENT -> {
                StatsReporter.reportRawEvent("590", "23124")
                // The MOMENT tab additionally reports one of two ids, depending on whether the
                // page belongs to the current account.
                val statsId = if (AccountManager.isCurrentUin(userId)) {
                    //自己查看的个人主页
                    "22722"
                } else {
                    //别人查看的个人主页
                    "22821"
                }
                StatsReporter.reportRawEvent("560", statsId)
                //上报APM
                EventCenter.getInstance().postEventWithData(
                    EventId.APM_FRAGMENT_INFO,
                    "HomePageFragmentV2_动态"
                )
            }
            PageTab.TabType.PHOTO -> {
                StatsReporter.reportRawEvent("590", "23125")
                //上报APM
                EventCenter.getInstance().postEventWithData(
                    EventId.APM_FRAGMENT_INFO,
                    "HomePageFragmentV2_相册"
                )
            }
            // 主页 23179
            PageTab.TabType.CLUB -> {
                StatsReporter.reportEventWithProps("590", "23179", properties)
                //上报APM
                EventCenter.getInstance().postEventWithData(
                    EventId.APM_FRAGMENT_INFO,
                    "HomePageFragmentV2_主页"
                )
            }
            // 表现 23180
            PageTab.TabType.PERFORMANCE -> {
                StatsReporter.reportEventWithProps("590", "23180", properties)
                //上报APM
                EventCenter.getInstance().postEventWithData(
                    EventId.APM_FRAGMENT_INFO,
                    "HomePageFragmentV2_表现"
                )
            }
            // 成员 23181
            PageTab.TabType.MEMBERS -> {
                StatsReporter.reportEventWithProps("590", "23181", properties)
                //上报APM
                EventCenter.getInstance().postEventWithData(
                    EventId.APM_FRAGMENT_INFO,
                    "HomePageFragmentV2_成员"
                )
            }
            // 作品 23182
            PageTab.TabType.WORKS -> {
                StatsReporter.reportEventWithProps("590", "23182", properties)
                //上报APM
                EventCenter.getInstance().postEventWithData(
                    EventId.APM_FRAGMENT_INFO,
                    "HomePageFragmentV2_作品"
                )
            }
            // 角色 23183
            PageTab.TabType.ROLE -> {
                StatsReporter.reportEventWithProps("590", "23183", properties)
                //上报APM
                EventCenter.getInstance().postEventWithData(
                    EventId.APM_FRAGMENT_INFO,
                    "HomePageFragmentV2_角色"
                )
            }

            else -> {}
        }
    }

    /**
     * On success the config is stored first, so that setupData sees it; setupData then runs with
     * updateFromNet = true, which is the only path that shows the blocked overlay. On failure the
     * cached render stays and a toast shows the server message, or the fallback text when it is
     * null.
     */
    private fun requestUserData() {
        Log.d("PersonCenterFragmentTAG", "requestData")
        PersonCenterManager.getUserInfo(userId, gameId, { config ->
            this.personCenterState = config
            setupData(updateFromNet = true)
            dismissProgressDialog()
        }, { errorInfo ->
            dismissProgressDialog()
            TGTToast.showToast(errorInfo?.msg ?: "报错了～")
        })
    }

    /**
     * 标记已读状态
     */
    private fun markWorksTabRead(position: Int) {
        // Called from onPageChanged with the pager's selected position, which indexes `tabs`
        // directly.
        val tab = tabs[position]
        val config = tab.param
        if (tab.type == PageTab.TabType.WORKS && config != null) {
            // For a WORKS tab whose JSON carries lastUpdateTime, the value is written
            // synchronously to ConfigStore; for example, {"lastUpdateTime": 1700} stores 1700. The
            // indicator is redrawn only when tab.selected is false.
            if (config.has("lastUpdateTime")) {
                val id = "HOMEPAGE_WORK_REMIND_"
                ConfigStore.getInstance()
                    .putLongSync(id, StringUtil.getJsonLongOrZero(config, "lastUpdateTime"))
                if (!tab.selected) {
                    tabIndicator.notifyDataSetChanged()
                }
            }
        }
    }

    private fun selectInitialTab() {
        // This runs at the end of every setupData; the requested tab is selected once, when a
        // tab of that type first appears, and later refreshes keep the user's selection.
        if (tabType != null && tabs.any { it.type == tabType }) {
            selectTab(tabType!!)
            tabType = null
        }
    }

    private fun showBlockedOverlay() {
        // 已拉黑，显示拉黑的占位
        if (appContact?.f_isBlack == 1) {
            // On the first blocked refresh this element is a ViewStub; it is inflated, and its
            // back button is wired to finish the activity. Visibility is then set on the looked-up
            // view in either case.
            val blocking = findChildView(R.id.view_blocking_view)
            (blocking as? ViewStub)?.let {
                it.inflate()?.let { view ->
                    view.findViewById<View>(R.id.btn_blocking_back)?.setOnClickListener {
                        onBlockedExitClick()
                    }
                }
            }
            blocking.visibility = View.VISIBLE
        }
    }

    private fun selectTab(tabType: PageTab.TabType) {
        // Matches on tab.type; when no tab matches (index -1), the current page stays as it is.
        val index = tabs.indexOfFirst { it.type == tabType }
        if (index != -1) {
            viewPager.currentItem = index
        }
    }

    private fun onBlockedExitClick() {
        activity?.finish()
    }

    private fun updateHeaderView() {
        val headerInfo = HomePageInfo()
        headerInfo.userId = userId
        // Without a user id the header is put into the VESTROLE page type. The flags below default
        // to false and 0 until the network config arrives.
        if (isUserIdMissing()) {
            headerInfo.homePageType = HomePageBaseFragment.HomePageType.VESTROLE
        }
        headerInfo.canAdd = personCenterState?.canAdd ?: false
        headerInfo.canChat = personCenterState?.canChat ?: false
        headerInfo.noMixId = personCenterState?.noMixId ?: 0L
        headerInfo.chooseGameId = gameId
        headerView.setHomePageInfo(headerInfo)
        headerView.onContentToggle(true)
    }

    /**
     * @param rebuildTab 外部是否发出修改Tab重新创建请求
     */
    private fun setupTabs(rebuildTab: Boolean = false) {
        // With a user id, the tabs come from the contact's f_tabs JSON array string; each object
        // is parsed by PageTab.parse and then passed through filterTabs. A null or empty string
        // gives no tabs.
        val nextTabList = if (isUserIdMissing()) {
            defaultTabs()
        } else {
            val nextTabs = appContact?.f_tabs
            if (nextTabs.isNullOrEmpty()) {
                emptyList()
            } else {
                filterTabs(JSONArray(nextTabs).mapJsonObjects { PageTab.parse(it) }.filterIsInstance<PageTab>())
            }
        }

        /// 处理个人中心Tabs更新问题
        var rebuild = rebuildTab
        // The old and new lists are compared pairwise by type. For example, old [ROLE, MOMENT]
        // against new [ROLE, MOMENT] keeps rebuild false, while new [ROLE, WORKS] forces a
        // rebuild. The comparison must happen before `tabs` is cleared below.
        if (!rebuild && !tabs.elementsEqual(nextTabList) { a, b -> (a as PageTab).type == (b as PageTab).type }) {
            rebuild = true
        }

        tabs.clear()
        tabs.addAll(nextTabList)

        Log.d("PersonCenterFragmentTAG", "rebuildTabs:$rebuild")

        pagerAdapter?.refreshTabs(rebuild)
        tabIndicator.notifyDataSetChanged()
        // Keeps every tab page alive offscreen. With an empty list this is 0, which ViewPager
        // raises to its minimum of 1.
        viewPager.offscreenPageLimit = nextTabList.size
    }

    /**
     * Hook for subclasses; the base class keeps every parsed tab.
     */
    protected open fun filterTabs(list: List<PageTab>): List<PageTab> = list

    /**
     * 没有用户ID时展示的默认Tab
     */
    private fun defaultTabs(): List<PageTab> {
        // Three placeholders, all of type NONE, so selectTab never matches them and
        // reportTabStatistics skips them.
        return mutableListOf(
            PageTab("角色", PageTab.TabType.NONE),
            PageTab("动态", PageTab.TabType.NONE),
            PageTab("作品", PageTab.TabType.NONE)
        )
    }

    private fun updateSlideUpPanelScrollableView() {
        val currentItem = viewPager.currentItem
        // Unwraps the ShellFragment at the current position to reach its content fragment; any
        // other page type leaves the panel's scrollable view unchanged.
        val innerFragment = (pagerAdapter
                ?.instantiateItem(viewPager, currentItem) as? ShellFragment)?.contentFragment

        Log.d("PersonCenterFragmentTAG", "updateSlideUpPanelScrollableView:$currentItem, fragment:$innerFragment")
        // Only ContentViewProvider and WebViewFragment expose contentView2. That view becomes the
        // panel's scrollable view, and runs both on page change and on the adapter's refresh
        // callback. Focus is turned off on it, and also on the inner refreshable view when it is a
        // PullToRefreshBase.
        if (innerFragment is ContentViewProvider || innerFragment is WebViewFragment) {
            val scrollView = if (innerFragment is ContentViewProvider) {
                innerFragment.contentView2
            } else {
                (innerFragment as WebViewFragment).contentView2
            }
            Log.d(
                "PersonCenterFragmentTAG",
                "updateSlideUpPanelScrollableView:$currentItem, fragment:$innerFragment, view:$scrollView"
            )
            if (scrollView != null) {
                scrollView.isFocusable = false
                scrollView.isFocusableInTouchMode = false
                slidingUpPanel.setScrollableView(scrollView)
                if (scrollView is PullToRefreshBase<*>) {
                    (scrollView.refreshableView as? View)?.let { wrapView ->
                        wrapView.isFocusable = false
                        wrapView.isFocusableInTouchMode = false
                    }
                }
            }
        }
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes a null savedInstanceState, because no saved state exists at this point.
        dispatchActivityResult(null, requestCode, resultCode, data)
    }

    @CallSuper
    open fun dispatchActivityResult(savedInstanceState: Bundle?, requestCode: Int, resultCode: Int, data: Intent?) {
        // Anything other than RESULT_OK is dropped, so the header views only see successful
        // results.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // The header type is chosen by BaseNickNameView.create from gameId, so at most
        // the matching branch here applies.
        if (headerView is PhotoNickNameView) {
            (headerView as PhotoNickNameView).onCropResult(savedInstanceState, requestCode, resultCode, data)
        }
        if (headerView is DNFIPNickNameView) {
            (headerView as DNFIPNickNameView).handleActivityResult(requestCode, resultCode, data)
        }
    }

    @CallSuper
    open fun onPanelSlide2(slideOffset: Float) {
        val toolbarHeight = StatusBarUtil.getToolbarHeight()
        // The info area moves up by at most its height minus the toolbar height. For example, with
        // a 600 px container and a 100 px toolbar, infoHeight is 500, and offset 0.4 gives
        // translationY -200 with a title background alpha of 0.4. Offset 1 leaves only the
        // toolbar-high strip visible.
        val infoHeight = flUserInfoContainer.height - toolbarHeight
        Log.d(
            "PersonCenterFragmentTAG",
            "onPanelSlide slideOffset:$slideOffset， headHeight:${flUserInfoContainer.height}," +
                    " scrollY:${-slideOffset * infoHeight}"
        )
        titleBar.setTitleBgAlpha(slideOffset)
        // 用户信息区域随面板滑动向上平移
        flUserInfoContainer.translationY = -slideOffset * infoHeight
    }

    @CallSuper
    protected open fun onPageChanged(position: Int) {
        // Buttons update first, then the WORKS read mark, then stats, and finally the panel is
        // pointed at the new page's scrollable view.
        floatButtonHelper.updateButtons(position)
        markWorksTabRead(position)
        reportTabStatistics(position)
        updateSlideUpPanelScrollableView()
    }

    protected open fun bindViews() {
        titleBar = findChildView(R.id.title_bar) as PersonCenterTitleBar
        titleBar.setInMainActivity(isActivityShowing)
        titleBar.getTitleInfoLayout().setOnClickListener { onClickCollapse() }
        titleBar.setTitleBgAlpha(0F)
        titleBar.getShareView().setOnClickListener {
            onShareClick()
        }

        // userId is already parsed at this point, because onViewCreated calls parseArguments
        // before bindViews.
        floatButtonHelper = PublishButtonController(
            rootView = requireView(),
            userId = userId,
        )

        slidingUpPanel = findChildView(R.id.panel) as SlidingUpPanelLayout
        tabIndicatorContainer = findChildView(R.id.tab_indicator_container)
        tabIndicator = findChildView(R.id.tab_indicator_view) as CenterTabPageIndicator
        viewPager = findChildView(R.id.view_pager) as ViewPager

        bottomBar = findChildView(R.id.bottom_layout) as CommonRelationShipOpView

        flUserInfoContainer = findChildView(R.id.fl_userinfo_container) as ViewGroup
        blockingView = findChildView(R.id.view_blocking_view)

        slidingUpPanel.setPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelStateChanged(
                panel: View?,
                previousState: SlidingUpPanelLayout.PanelState?,
                newState: SlidingUpPanelLayout.PanelState?
            ) {

            }

            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                onPanelSlide2(slideOffset)
            }
        })

        // Must run after parseArguments, because gameId chooses the header subclass.
        headerView = BaseNickNameView.create(requireContext(), gameId)
        flUserInfoContainer.addView(headerView)

        // The adapter receives the `tabs` instance, which setupTabs later refills; its refresh
        // callback re-targets the panel's scrollable view.
        pagerAdapter =
                HomePageTabPagerAdapter(requireContext(), childFragmentManager, tabs, userId, 0L, gameId)
        pagerAdapter?.setRefreshCallback { updateSlideUpPanelScrollableView() }
        viewPager.adapter = pagerAdapter
        tabIndicator.setViewPager(viewPager)
        tabIndicator.setTabStyle(ResAttrs.defaultTabStyle)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onPageChanged(position)
            }
        })

        // The toolbar height sizes the title bar root and becomes the panel's anchor offset; it is
        // the same strip that onPanelSlide2 subtracts.
        val toolbarHeight = StatusBarUtil.getToolbarHeight()
        findChildView(R.id.title_bar_root).setHeight(toolbarHeight)
        slidingUpPanel.anchorOffset = toolbarHeight
        updateHeaderVisibility()
    }

    private fun onClickCollapse() {
        // Collapsing brings the slide offset back toward 0, which returns the info area to
        // translationY 0.
        slidingUpPanel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied in onCreate, before onCreateView inflates the layout.
        applyTheme()
    }

    private fun applyTheme() {
        val themeId = ThemeCenterManager.getThemeId(GameManager.getCGameId())
        SkinThemeManager.getInstance().setContextTheme(activity, themeId)
    }

    protected open fun updateRelationshipBar() {
        // The nullable flags are passed through unchanged, so before the network result arrives
        // the bar receives nulls.
        bottomBar.bind(
            targetUserId = userId,
            canAdd = personCenterState?.canAdd,
            canChat = personCenterState?.canChat,
        )
    }

    /**
     * Runs from onViewCreated, from the network success callback, and from debounced events. Only
     * the network call passes updateFromNet = true.
     */
    protected open fun setupData(updateFromNet: Boolean = false) {
        Log.w("PersonCenterFragmentTAG", "setupData userId:$userId")
        appContact = AppContactManager.getInstance().getAppContact(userId)
        titleBar.bindData(appContact, personCenterState)
        updateHeaderView()
        setupTabs()
        // 悬浮按钮
        floatButtonHelper.setTabs(tabs)
        // 底部操作栏
        updateRelationshipBar()
        // 检查是否拉黑
        if (updateFromNet) {
            showBlockedOverlay()
        }
        // 自定义Tab选择
        selectInitialTab()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_person_center, container, false)
    }

    /**
     * Intentionally empty; loading is driven by onViewCreated and the event handlers.
     */
    override fun loadData() {
    }

    private fun onShareClick() {
        captureRoleCard()
    }

    open fun captureRoleCard() {
        val index = viewPager.currentItem
        // Only works while the selected tab is ROLE; on any other tab the user gets a toast asking
        // them to switch to the role card tab.
        if (pagerAdapter?.getTabAt(index)?.type == PageTab.TabType.ROLE) {
            (pagerAdapter?.primaryFragment as? ShellFragment)?.contentFragment.let { fragment ->
                if (fragment is BaseRoleCardFragment) {
                    // The composite takes the role bitmap's width and the header height plus the
                    // bitmap height, with the header drawn at the top and the role image below it.
                    // For example, a 300 px header over a 1080×1500 image gives 1080×1800. RGB_565
                    // has no alpha channel.
                    fragment.setRoleImageCallback(object : BaseRoleCardFragment.BitmapCallback {
                        override fun onBitmapLoaded(bitmap: Bitmap) {
                            if (bitmap == null) {
                                Log.e(mSimpleName, "roleCaptureImage is null")
                                return
                            }
                            val nicknameView = headerView
                            val viewH = nicknameView.height
                            val bitmapW = bitmap.width
                            val bitmapH = bitmap.height
                            //把用户信息绘制的bitmap绘制到角色卡bitmap上
                            val drawBitmap: Bitmap =
                                Bitmap.createBitmap(bitmapW, viewH + bitmapH, Bitmap.Config.RGB_565)
                            val canvas = Canvas(drawBitmap)
                            //清空画布
                            canvas.drawColor(0)
                            nicknameView.draw(canvas)
                            canvas.drawBitmap(bitmap, 0f, viewH.toFloat(), Paint())
                            ImageShareActivity.shareBitmap(
                                activity,
                                "我的战绩分享",
                                drawBitmap
                            )
                        }
                    })
                }
            }
        } else {
            TGTToast.showToast(AppContextHolder.getContext(), "请在角色卡栏目下进行截图")
        }
    }
}
