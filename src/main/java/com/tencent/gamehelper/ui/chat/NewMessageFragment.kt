/*
 * Shows the chat area as paged content: a ViewPager of session and contact pages, a row of message
 * tabs linked to it, and an optional row of sub-game tabs above them. The page order comes from a
 * JSON array resolved from the sub-game config, then the parent game config, then a built-in
 * default. onViewCreated calls initViews and then initPagerAndTabs, so every view must be looked
 * up before the adapter, the listeners and the event handlers are created. subGameId is the shared
 * state that links the sub-game tab row, the adapter, the friend page and the stat reports. Event
 * handlers and visibility changes rebuild adapter data, pause or resume SessionMgr updates, and
 * request chat groups once per role. Instances created with the from_chat_view_factory flag also
 * log lifecycle snapshots and skip state saving.
 */
package com.tencent.gamehelper.ui.chat

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.biz.chat.ChatDimenIds
import com.tencent.gamehelper.biz.chat.ChatIntegerIds
import com.tencent.gamehelper.biz.chat.ChatStatReporter
import com.tencent.gamehelper.biz.chat.ChatStyleIds
import com.tencent.gamehelper.biz.chat.R
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary
import com.tencent.gamehelper.dialogchain.TaskChain
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.SessionMgr
import com.tencent.gamehelper.model.GameItem
import com.tencent.gamehelper.netscene.ChatGroupsScene
import com.tencent.gamehelper.netscene.OfficialAccountsScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.storage.GameStorage
import com.tencent.gamehelper.ui.adapter.MessageFragmentAdapter
import com.tencent.gamehelper.ui.chat.dialog.DialogFragmentProvider
import com.tencent.gamehelper.ui.chat.dialog.StrangerBoxDialog
import com.tencent.gamehelper.ui.chat.view.BusinessTabView
import com.tencent.gamehelper.ui.chat.view.MessageTabView
import com.tencent.gamehelper.ui.contact.AllGameChatRoomFragment
import com.tencent.gamehelper.ui.contact.AllGamesFriendContactFragment
import com.tencent.gamehelper.ui.contact.ChatRoomContactFragment
import com.tencent.gamehelper.ui.contact.FriendContactFragment
import com.tencent.gamehelper.ui.main.BaseContentFragment
import com.tencent.gamehelper.ui.session.SessionFragment
import com.tencent.gamehelper.utils.CommonUtils
import com.tencent.gamehelper.utils.JumpMarketUtil
import com.tencent.gamehelper.utils.ResourceAccess
import com.tencent.gamehelper.utils.SoftKeyboardUtils
import com.tencent.gamehelper.utils.StatusBarUtil
import com.tencent.gamehelper.view.ParentViewPager
import com.tencent.gamehelper.view.TitleNavMenu
import com.tencent.mars.xlog.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Properties

class NewMessageFragment : BaseContentFragment() {

    /**
     * A single instance is kept so scheduleSubGameReload can remove a pending post before posting
     * again. A burst of sub-game change events then leads to only one reloadSubGameTabs call.
     */
    private val refreshRunnable = Runnable { this.reloadSubGameTabs() }

    companion object {
        private const val TAG = "NewMessageFragment"
    }

    private var viewPager: ViewPager? = null
    private var gameTabLayout: TabLayout? = null
    private var messageTabLayout: TabLayout? = null

    private var placeholderView: View? = null
    private var placeholderText: TextView? = null
    
    private var adapter: MessageFragmentAdapter? = null
    private var titleNavMenu: TitleNavMenu? = null
    /**
     * A value of 0 means the sub-game tab row has not been built. setupSubGameTabs compares this
     * field with the manager's current sub-game id to choose between rebuilding the tabs and only
     * restyling them, and reportTabStat sends it as tabGameId.
     */
    private var subGameId = 0
    private var currentFragment: Fragment? = null
    /**
     * Holds the role ids whose ChatGroupsScene this instance has already sent. Both the
     * game-change handler and setUserVisibleHint check it, so each role's groups are requested at
     * most once per fragment instance. Nothing in this class ever clears it.
     */
    private val roleRequestedMap = HashMap<Long, Boolean>()

    /**
     * If the arguments bundle or the key is missing, the result is false. Ordinary instances then
     * skip all extra logging and save state as usual.
     */
    private fun isFromChatViewFactory(): Boolean {
        return arguments?.getBoolean("from_chat_view_factory", false) ?: false
    }

    /**
     * If the resource is missing, the result is false. When it is true, the contact order comes
     * from the sub-game config and sub-game changes rebuild the adapter. When it is false, a
     * sub-game tab selection only passes the id to the friend page.
     */
    private fun isChatEntryEnabled(): Boolean {
        return ResourceAccess.getBooleanOr(
            context,
            ChatDimenIds.dimenIdI,
            false
        )
    }

    /**
     * Works only for flagged instances. It writes one line with the fragment, activity, view,
     * pager position, adapter count and child fragment count, tagged with hash codes so traces
     * from different instances can be told apart.
     */
    private fun logLifecycleStage(stage: String) {
        if (!isFromChatViewFactory()) return
        TLog.d(
            TAG,
            "$stage fromChatViewFactory=true fragment=${javaClass.simpleName}@${hashCode()} activity=${activity?.javaClass?.simpleName}@${activity?.hashCode()} view=${view?.javaClass?.simpleName}@${view?.hashCode()} viewCreated=${getView() != null} userVisibleHint=$userVisibleHint currentItem=${viewPager?.currentItem} adapterCount=${adapter?.count} childFragmentCount=${childFragmentManager.fragments.size} currentFragment=${currentFragment?.javaClass?.simpleName}@${currentFragment?.hashCode()}"
        )
    }

    override fun onDestroy() {
        if (isFromChatViewFactory()) {
            logLifecycleStage("onDestroy")
            TLog.d(TAG, "onDestroy: ChatViewFactory instance cleanup.")
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Flagged instances return without calling super. Nothing is written to outState, child
        // fragment state included, so after recreation they build their pages from scratch instead
        // of restoring them.
        if (isFromChatViewFactory()) {
            logLifecycleStage("onSaveInstanceState skip")
            TLog.d(
                TAG,
                "onSaveInstanceState: ChatViewFactory instance - skipping state save as insurance. "
            )
            return // Do not save state for ChatViewFactory instance
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The next setupSubGameTabs call compares this 0 with the manager's current sub-game id.
     * Unless that id is also 0, the sub-game tab row is rebuilt instead of only restyled.
     */
    fun prepareForGameChangeReload() {
        subGameId = 0
        TLog.d(TAG, "prepareForGameChangeReload reset subGameId to 0")
    }

    fun setCurrentFragment(fragment: Fragment) {
        currentFragment = fragment
    }


    /**
     * Must run before initPagerAndTabs, because the adapter setup and the listeners use the views
     * looked up here. The host activity is cast to BaseActivity, so it must be one.
     */
    protected fun initViews(rootView: View) {
        val actionBar = (activity as BaseActivity).supportActionBar

        actionBar?.hide()
        
        gameTabLayout = rootView.findViewById<TabLayout>(R.id.game_tab_layout)
        // On first creation subGameId is still 0, so the sub-game tab row is built when there are
        // at least two sub-games. That build also sets subGameId, and initPagerAndTabs then passes
        // it to the adapter.
        setupSubGameTabs()
        
        val messageContent = rootView.findViewById<View>(R.id.message_content)
        // The top padding is set to the status bar height so the content starts below the status
        // bar now that the action bar is hidden.
        messageContent.setPadding(
            messageContent.paddingLeft,
            StatusBarUtil.getStatusBarHeight(),
            messageContent.paddingRight,
            messageContent.paddingBottom
        )

        messageTabLayout = rootView.findViewById<TabLayout>(R.id.message_tab_layout)
        titleNavMenu = rootView.findViewById<TitleNavMenu>(R.id.title_nav_menu)
        titleNavMenu?.visibility = View.VISIBLE
        titleNavMenu?.setIconRes(ResourceIdsPrimary.iconMessage)
        viewPager = rootView.findViewById<ViewPager>(R.id.view_pager)
        (viewPager as? ParentViewPager)?.setEdgeWidth(
            resources.getDimensionPixelSize(ChatIntegerIds.integerIdN)
        )
        // Keeps up to three pages on each side of the current page alive. With the default
        // three-page order, no page is destroyed while swiping.
        viewPager?.offscreenPageLimit = 3
        placeholderView = rootView.findViewById<View>(R.id.placeholder_view)
        placeholderText = rootView.findViewById<TextView>(R.id.placeholder_text)
        // The adapter is still null at this point, so the updateMessageTabTips call inside does
        // nothing until initPagerAndTabs has run.
        refreshChatBannedState()
        logLifecycleStage("initView end")
    }


    /**
     * Builds the adapter from the resolved contact order and subGameId, then creates the message
     * tabs and links tabs and pager in both directions. After that it picks the first page, sends
     * the official-accounts request and registers the event handlers. Both exit paths end with the
     * same three steps.
     */
    private fun initPagerAndTabs() {
        val orderArray = resolveContactOrder()
        adapter = MessageFragmentAdapter(childFragmentManager, orderArray, subGameId)
        
        viewPager?.setAdapter(adapter)
        
        // 重新构建页签
        rebuildPageTabs(0)
        
        // Passes the sub-game id chosen in setupSubGameTabs to the friend page, if the resolved
        // order contains one.
        findFriendFragment()?.setSubGameId(subGameId)

        messageTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // MessageTabView shows its selected style through View.isSelected, so the tab's
                // selection state is copied onto the custom view by hand.
                tab.customView?.isSelected = true
                viewPager?.currentItem = tab.position
                if (isFromChatViewFactory()) {
                    TLog.d(TAG, "onTabSelected position=${tab.position}")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView ?: return
                customView.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Runs on every scroll frame, so the soft keyboard closes as soon as the user
                // starts swiping between pages.
                SoftKeyboardUtils.hideSoftKeyboard(view)
            }

            override fun onPageSelected(position: Int) {
                // Copies swipes onto the message tab row. Together with onTabSelected setting
                // currentItem, this keeps tabs and pages in step in both directions.
                messageTabLayout?.getTabAt(position)?.select()
                
                adapter?.getItem(position)?.let {
                    setCurrentFragment(it)
                    if (isFromChatViewFactory()) {
                        TLog.d(
                            TAG,
                            "onPageSelected position=$position fragment=${it.javaClass.simpleName}@${it.hashCode()}"
                        )
                    }
                    // Session updates run only while the session page is current. Selecting it
                    // forces a manual update and resumes automatic updates, and any other page
                    // pauses them. Only the session and friend pages get a name. For every other
                    // page the name stays empty and no APM event is posted.
                    var fragmentName = ""
                    if (it is SessionFragment) {
                        fragmentName = "MessageFragment_消息"
                        SessionMgr.getInstance().updateSessionManual()
                        SessionMgr.getInstance().setStopUpdateSession(false)
                    } else {
                        SessionMgr.getInstance().setStopUpdateSession(true)
                    }
                    if (it is FriendContactFragment) {
                        fragmentName = "MessageFragment_好友"
                    }

                    reportTabStat(it)

                    if (fragmentName.isNotEmpty()) {
                        EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, fragmentName)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // 通过arguments传递要打开的tab名称
        val tabPosition = arguments?.getString("MESSAGE_TO_TAB", "")
            ?.takeIf { !android.text.TextUtils.isEmpty(it) }
            ?.let { adapter?.getTabPosition(it) ?: -1 } ?: -1
            
        val tabCount = adapter?.count ?: 0
        if (tabPosition >= 0 && tabPosition < tabCount) {
            viewPager?.currentItem = tabPosition
            requestRoleListForGame()
            registerEventHandlers()
            logLifecycleStage("initData end")
            return
        }
        
        // Without a valid requested tab, the first page is 1 when isCFTypeGatherGame is true and 0
        // otherwise.
        if (GameManager.isCFTypeGatherGame()) {
            viewPager?.currentItem = 1
        } else {
            viewPager?.currentItem = 0
        }
        requestRoleListForGame()
        registerEventHandlers()
        logLifecycleStage("initData end")
    }

    /**
     * Builds one MessageTabView per adapter page, using the adapter's page titles. An index out of
     * range falls back to 0: rebuildPageTabs(5) with 3 pages selects tab 0. Each custom view's
     * click listener sets the pager page directly, in addition to the tab selection listener.
     */
    private fun rebuildPageTabs(selectedTabIndex: Int) {
        messageTabLayout?.removeAllTabs()
        adapter?.let { adapter ->
            val finalSelectedIndex = if (selectedTabIndex >= 0 && selectedTabIndex < adapter.count) selectedTabIndex else 0
                    for (i in 0 until adapter.count) {
                        val customView = MessageTabView(requireContext())
                        customView.setTitle(adapter.getPageTitle(i)?.toString())
                        customView.setSelected(i == finalSelectedIndex)
                        customView.setOnClickListener { viewPager?.currentItem = i }
                        messageTabLayout?.addTab(messageTabLayout?.newTab()!!.setCustomView(customView), i == finalSelectedIndex)
                    }
        }
        // Runs after the rebuild because the tip dot is set on the tab views just created.
        updateMessageTabTips()
        logLifecycleStage("initPageTabs end")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (isFromChatViewFactory()) {
            TLog.d(
                TAG,
                "onCreateView: ChatViewFactory instance. container=${container?.javaClass?.simpleName}@${container?.hashCode()} savedInstanceState=${savedInstanceState != null}"
            )
        }
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    /**
     * First resets to the normal pager display. If the current role's f_chatStatus is 2, it hides
     * the pager and shows the placeholder with the game's f_chatText. Literal backslash-n and
     * backslash-r sequences in that text become real line breaks, so "a\\nb" shows on two lines.
     * When the game item or its text is missing, the placeholder keeps the text from the layout.
     */
    fun refreshChatBannedState() {
        viewPager?.setVisibility(android.view.View.VISIBLE)
        placeholderView?.setVisibility(android.view.View.GONE)
        placeholderText?.setVisibility(android.view.View.GONE)
        
        val currentRole = AccountMgr.getInstance().getCurrentRole()
        if (currentRole != null && currentRole.f_chatStatus == 2) {
            val gameItem = GameStorage.getInstance().getItemByGameId(currentRole.f_gameId)
            
            val pager = viewPager
            pager?.setVisibility(android.view.View.GONE)
            val placeholder = placeholderView
            placeholder?.setVisibility(android.view.View.VISIBLE)
            val text = placeholderText
            text?.setVisibility(android.view.View.VISIBLE)
            
            if (gameItem != null && !android.text.TextUtils.isEmpty(gameItem.f_chatText)) {
                val textContent = gameItem.f_chatText
                val newContent = textContent.replace("\\n", "\n").replace("\\r", "\r")
                placeholderText?.setText(newContent)
            }
        }
        
        updateMessageTabTips()
    }

    /**
     * Registers through the helper tied to this fragment. initPagerAndTabs calls this, so it runs
     * once each time the view is created.
     */
    private fun registerEventHandlers() {
        EventHandleHelper.createForOwner(this).registerEventIds(
            EventId.ON_GAME_SELECT_CHANGED,
            EventId.ON_SLIDE_CLOSED,
            EventId.ADD_TIP_ON_SESSION_TAB,
            EventId.HIDE_TIP_ON_SESSION_TAB,
            EventId.ON_SUB_GAME_SELECT_CHANGED,
            EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN
        ).addEventIdHandler { eventId, data ->
            val activity = activity
            
            when (eventId) {
                EventId.ON_GAME_SELECT_CHANGED -> {
                    // Ignored when there is no activity, view or pager. reloadAdapter always moves
                    // back to page 0. Network requests are sent only while the fragment is visible
                    // to the user.
                    if (activity == null || view == null) {
                        return@addEventIdHandler
                    }
                    
                    try {
                        if (viewPager == null) {
                            return@addEventIdHandler
                        }
                        
                        reloadAdapter()
                        
                        if (userVisibleHint) {
                            val currentRole = AccountMgr.getInstance().getCurrentRole()
                            var currentGameId = 0
                            
                            // The game id is the current sub-game id for isDNFIP games and the
                            // registry's current id otherwise. It stays 0 when there is no current
                            // game item.
                            if (GameManager.getInstance().cGameItem != null) {
                                if (GameManager.isDNFIP()) {
                                    currentGameId = GameManager.getInstance().getCurrentSubGameId()
                                } else {
                                    currentGameId = GameRegistry.getCurrentGameId()
                                }
                            }
                            
                            // The group request goes out once per role, but the official-accounts
                            // request below is sent on every visible game change.
                            if (currentRole != null) {
                                val isRequested = roleRequestedMap[currentRole.f_roleId]
                                if (isRequested == null || !isRequested) {
                                    roleRequestedMap[currentRole.f_roleId] = true
                                    val groupScene = ChatGroupsScene(currentRole.f_roleId, currentGameId)
                                    SceneCenter.getInstance().sendWithPriority(groupScene)
                                }
                            }
                            
                            val accountsScene = OfficialAccountsScene(AccountManager.getUserId(), currentGameId)
                            SceneCenter.getInstance().sendWithPriority(accountsScene)
                        }
                    } catch (e: IllegalStateException) {
                    }
                }

                EventId.ADD_TIP_ON_SESSION_TAB, EventId.HIDE_TIP_ON_SESSION_TAB -> updateMessageTabTips()
                // Selects the matching sub-game tab first, then posts the reload. The adapter
                // rebuild therefore runs later on the view's message queue, not inside the event
                // dispatch.
                EventId.ON_SUB_GAME_SELECT_CHANGED -> {
                    if (!isDestroyedOrFinishing()) {
                        if (activity == null) {
                            return@addEventIdHandler
                        }
                        selectSubGameTab()
                        scheduleSubGameReload()
                    }
                }
                
                EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN -> {
                    // The payload must be a tab id string. An id the adapter does not know, or a
                    // position out of range, leaves the current page unchanged.
                    if (!(data is String) || isDestroyedOrFinishing()) {
                        return@addEventIdHandler
                    }
                    
                    if (activity == null || adapter == null || viewPager == null) {
                        return@addEventIdHandler
                    }
                    
                    val pos = adapter?.getTabPosition(data) ?: -1
                    if (pos >= 0 && pos < (adapter?.count ?: 0)) {
                        viewPager?.setCurrentItem(pos)
                    } else {
                        return@addEventIdHandler
                    }
                }
                else -> {
                    return@addEventIdHandler
                }
            }
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        logLifecycleStage("onViewCreated start")
        // initViews must come first: initPagerAndTabs uses the pager and tab layouts it looks up,
        // and the subGameId it sets.
        initViews(view)
        initPagerAndTabs()
        logLifecycleStage("onViewCreated end")

        // The rating dialog check runs only after the pager and tabs are fully set up.
        JumpMarketUtil.showRatingDialogIfEnabled(getActivity(), null)
    }

    override fun onResume() {
        super.onResume()
        logLifecycleStage("onResume")
        // Flagged instances run the show logic on every resume, in addition to any call the base
        // class makes. Tips and the status bar mode are therefore applied again each time.
        if (isFromChatViewFactory()) {
            TLog.d(
                TAG,
                "onResume: ChatViewFactory instance - executing fragment show logic as compensation"
            )
            logVisibilityShown()
        }
    }

    override fun onPause() {
        logLifecycleStage("onPause")
        super.onPause()
    }

    override fun onDestroyView() {
        logLifecycleStage("onDestroyView")
        super.onDestroyView()
    }

    /**
     * Only refreshes the banned-chat placeholder. The pager data is loaded in initPagerAndTabs and
     * by the reload paths.
     */
    override fun loadData() {
        refreshChatBannedState()
    }

    override fun logVisibilityShown() {
        super.logVisibilityShown()
        logLifecycleStage("onFragmentShow start")
        // Refreshes the message tab tip each time the fragment is shown, since the stored flag may
        // have changed while it was hidden.
        updateMessageTabTips()
        StatusBarUtil.applyDefaultStatusBarMode(activity)
        logLifecycleStage("onFragmentShow end")
    }

    override fun logVisibilityHidden() {
        super.logVisibilityHidden()
        logLifecycleStage("onFragmentHide")
    }

    /**
     * For isCFIP games the sub-game name is always used. Otherwise the order is: nickname, then
     * game name, then sub-game name looked up by id. A null item gives null, and
     * refreshBusinessTabs then keeps the tab's old title.
     */
    private fun getGameTabTitle(gameItem: GameItem?): String? {
        if (gameItem == null) return null
        val gameId = gameItem.f_gameId
        if (GameManager.isCFIP()) return GameManager.getInstance().getSubGameName(gameId)
        
        val nickName = gameItem.f_nickName
        if (nickName != null && !nickName.isEmpty()) return gameItem.f_nickName
        
        val gameName = gameItem.f_gameName
        if (gameName != null && !gameName.isEmpty()) return gameItem.f_gameName
        
        return GameManager.getInstance().getSubGameName(gameId)
    }

    /**
     * Returns null for a null item, an empty config or malformed JSON, so resolveContactOrder
     * moves on to the next source.
     */
    private fun parseContactOrder(gameItem: GameItem?): JSONArray? {
        if (gameItem == null || TextUtils.isEmpty(gameItem.f_parentContactOrder)) return null
        
        return try {
            JSONArray(gameItem.f_parentContactOrder)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The fallback order is three pages with the ids message, chat and friend, in that order. A
     * failure building one entry still adds that object to the array.
     */
    private fun buildDefaultContactOrder(): JSONArray {
        val array = JSONArray()
        
        val messagePage = JSONObject()
        try {
            messagePage.put("id", "message")
            messagePage.put("name", "消息")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        array.put(messagePage)
        
        val chatRoomPage = JSONObject()
        try {
            chatRoomPage.put("id", "chat")
            chatRoomPage.put("name", "聊天室")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        array.put(chatRoomPage)
        
        val friendPage = JSONObject()
        try {
            friendPage.put("id", "friend")
            friendPage.put("name", "好友")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        array.put(friendPage)
        
        return array
    }

    /**
     * Sends only the official-accounts request. Gather games use the registry's current game id.
     * Other games use the current game item's id, or 0 when there is no current game item.
     */
    private fun requestRoleListForGame() {
        val gameItem = GameManager.getInstance().getCGameItem()
        val targetGameId = if (gameItem != null) gameItem.f_gameId else 0
        val resolvedGameId = when {
            GameManager.isGatherGame() -> GameRegistry.getCurrentGameId()
            else -> targetGameId
        }
        val scene = OfficialAccountsScene(AccountManager.getUserId(), resolvedGameId)
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    /**
     * 选择联系人结构
     * 1. 开启分游戏入口时，从当前分游戏配置中取结构
     * 2. 如果没有，从父游戏配置中取结构
     * 3. 如果都没有，使用默认结构
     */
    private fun resolveContactOrder(): JSONArray {
        // The sub-game config is read only when isGame1003 is false and the chat entry is enabled.
        // A null or unparsable sub-game order falls through to the parent game's order.
        if (!GameRegistry.isGame1003()) {
            if (isChatEntryEnabled()) {
                val subGameOrder = parseContactOrder(GameManager.getInstance().getCurrentSubGameItem())
                if (subGameOrder != null) {
                    Log.d(TAG, "get sub game parentContactArray:$subGameOrder")
                    return subGameOrder
                }
            }
        }

        val parentGameOrder = parseContactOrder(GameManager.getInstance().getCGameItem())
        if (parentGameOrder != null) {
            Log.d(TAG, "get config success parentContactArray:$parentGameOrder")
            return parentGameOrder
        }

        val defaultOrder = buildDefaultContactOrder()
        Log.d(TAG, "use default contactArray :$defaultOrder")
        return defaultOrder
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // With no activity attached, nothing runs, not even super, so userVisibleHint keeps its
        // previous value.
        if (activity == null) {
            return
        }
        
        if (isVisibleToUser) {
            val currentRole = AccountMgr.getInstance().getCurrentRole()
            val gameItem = GameManager.getInstance().getCGameItem()
            
            // This is the same once-per-role group request as in the game-change handler, but it
            // uses the current game item's id with no sub-game lookup.
            if (gameItem != null && currentRole != null) {
                val isRequested = roleRequestedMap[currentRole.f_roleId]
                if (isRequested == null || !isRequested) {
                    roleRequestedMap[currentRole.f_roleId] = true
                    val groupScene = ChatGroupsScene(currentRole.f_roleId, gameItem.f_gameId)
                    SceneCenter.getInstance().sendWithPriority(groupScene)
                }
            }

            val dialogActivity = activity
            if (dialogActivity != null) {
                // A new TaskChain with StrangerBoxDialog starts every time the fragment becomes
                // visible. The provider hands the dialog this fragment.
                TaskChain.builder()
                    .addTask(
                        StrangerBoxDialog(
                            dialogActivity,
                            ChatStyleIds.strangerBoxDialogTheme,
                            object : DialogFragmentProvider {
                                override fun getFragment(): Fragment = this@NewMessageFragment
                            })
                    ).build().start()
            }
            // Posts the visibility event with an empty placeholder object as its data.
            EventCenter.getInstance().postEventWithData(EventId.ON_MESSAGE_TAB_VISIBLE, Any())
        }
        
        super.setUserVisibleHint(isVisibleToUser)
        if (isFromChatViewFactory()) {
            TLog.d(TAG, "setUserVisibleHint visible=$isVisibleToUser")
        }
        
        var hostActivity = activity

        if (hostActivity != null) {
            // Runs on every call, visible or not. The window pans for the keyboard and keeps it
            // hidden when the window gets focus.
            hostActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        if (isVisibleToUser) {
            // The counters are reported on a pool thread, so the visibility change does not wait
            // on stat reporting.
            ThreadPool.execute(Runnable {
                ChatStatReporter.reportCounter(21400, 501)
                ChatStatReporter.reportCounterSingle(21400)
            })
        } else {
            if (hostActivity != null) {
                CommonUtils.toggleSoftInput(hostActivity, false)
            }
        }

        // Applies the same session rule as onPageSelected to the current page. A hidden fragment,
        // or a current index not below the page count, pauses session updates.
        if (viewPager != null && adapter != null) {
            val currentIndex = if (viewPager != null) viewPager!!.currentItem else 0
            val count = if (adapter != null) adapter?.count ?: 0 else 0

            if (isVisibleToUser && count > currentIndex) {
                val currentFragment = if (adapter != null) adapter?.getItem(currentIndex) else null

                if (currentFragment is com.tencent.gamehelper.ui.session.SessionFragment) {
                    SessionMgr.getInstance().updateSessionManual()
                    SessionMgr.getInstance().setStopUpdateSession(false)
                } else {
                    SessionMgr.getInstance().setStopUpdateSession(true)
                }
            } else {
                SessionMgr.getInstance().setStopUpdateSession(true)
            }
        }

        // Passes the hint on to the current page so it sees the same visibility. Any exception
        // from looking up the page is ignored.
        try {
            val item = if (viewPager != null) viewPager!!.currentItem else 0
            val fragment = if (adapter != null) adapter?.getItem(item) else null
            fragment?.setUserVisibleHint(isVisibleToUser)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Returns the first FriendContactFragment in page order. It returns null when there is no
     * adapter or no friend page.
     */
    private fun findFriendFragment(): FriendContactFragment? {
        val currentAdapter = adapter ?: return null
        for (i in 0 until currentAdapter.count) {
            val item = currentAdapter.getItem(i)
            if (item is FriendContactFragment) {
                return item
            }
        }
        return null
    }

    /**
     * Restyles the existing sub-game tabs without recreating them. Each tab's tag holds its game
     * id, and tabs without a BusinessTabView or an Int tag are skipped. Only the tab whose id
     * equals subGameId gets the selected style.
     */
    private fun refreshBusinessTabs() {
        val layout = gameTabLayout ?: return
        for (i in 0 until layout.tabCount) {
            val tab = layout.getTabAt(i) ?: continue
            val customView = tab.customView
            if (customView !is BusinessTabView) continue
            
            val gameId = (tab.tag as? Int) ?: continue
            val boundView = attachBusinessTabView(tab, customView) ?: continue
            
            val gameItem = GameManager.getInstance().getGameItemById(gameId)
            val title = getGameTabTitle(gameItem)
            if (!title.isNullOrEmpty()) {
                boundView.setTitle(title)
            }
            boundView.updateSelectedStyle(gameId == subGameId)
        }
    }

    /**
     * Makes the tab's TabView hold exactly this custom view. Other BusinessTabView children are
     * removed from the last index down, so the remaining indexes stay valid while removing. The
     * custom view is moved over if it sits under another parent. It always returns customView, so
     * the caller's null check never skips a tab.
     */
    private fun attachBusinessTabView(
        tab: TabLayout.Tab,
        customView: BusinessTabView
    ): BusinessTabView? {
        val tabView = tab.view
        var index = tabView.childCount - 1
        while (index >= 0) {
            val child = tabView.getChildAt(index)
            if (child is BusinessTabView && child !== customView) {
                tabView.removeViewAt(index)
            }
            index--
        }
        if (customView.parent !== tabView) {
            (customView.parent as? ViewGroup)?.removeView(customView)
            tabView.addView(customView)
        }
        return customView
    }

    /**
     * Runs from the posted refreshRunnable. It stops if the fragment is detached, the chat entry
     * is disabled, there is no adapter, or the sub-game id is not positive.
     */
    private fun reloadSubGameTabs() {
        if (!isAdded || !isChatEntryEnabled()) return
        val currentAdapter = adapter ?: return
        val selectedSubGameId = GameManager.getInstance().getCurrentSubGameId()
        if (selectedSubGameId <= 0) return
        subGameId = selectedSubGameId
        val targetPosition = viewPager?.currentItem ?: 0
        currentAdapter.setSelectedSubGameId(selectedSubGameId)
        currentAdapter.updateData(resolveContactOrder())
        // Keeps the current page when it still exists. For example, being on page 2 when the new
        // order has only 2 pages moves the pager to page 0, and the message tabs are rebuilt with
        // that tab selected.
        val finalTargetPosition = if (targetPosition >= currentAdapter.count) 0 else targetPosition
        viewPager?.setCurrentItem(finalTargetPosition, false)
        rebuildPageTabs(finalTargetPosition)
    }
    
    /**
     * When the sub-game is unchanged and the row still holds its tabs, the tabs are only restyled.
     * Otherwise, as on a fresh view whose row is empty, the row is rebuilt if there are at least
     * two sub-games. With fewer, the row is hidden and subGameId is left as it was.
     */
    private fun setupSubGameTabs() {
        if (subGameId == GameManager.getInstance().getCurrentSubGameId() && (gameTabLayout?.tabCount ?: 0) > 0) {
            // tab 创建过后不走去创建tab，调用此方法走设置tab样式
            refreshBusinessTabs()
            return
        }
        val subGameItems = GameManager.getInstance().getGatherSubGameItems()
        if (subGameItems == null || subGameItems.size <= 1) {
            gameTabLayout?.visibility = android.view.View.GONE
            return
        }

        gameTabLayout?.visibility = android.view.View.VISIBLE
        // Listeners are removed before the tabs are built and added again afterwards. Creating the
        // tabs and selecting one of them therefore never calls switchSubGame.
        gameTabLayout?.clearOnTabSelectedListeners()
        gameTabLayout?.removeAllTabs()
        subGameId = GameManager.getInstance().getCurrentSubGameId()

        var selectedTabIndex = -1

        subGameItems.forEachIndexed { index, gameItem ->
            val tab = gameTabLayout?.newTab() ?: return@forEachIndexed
            
            tab.customView = BusinessTabView(requireContext()).apply {
                setTitle(getGameTabTitle(gameItem))
                updateSelectedStyle(gameItem.f_gameId == subGameId)
            }
            
            tab.tag = gameItem.f_gameId
            // Tabs are added unselected, and the single selection happens once after the loop,
            // while no listener is attached.
            gameTabLayout?.addTab(tab, false)
            
            if (gameItem.f_gameId == subGameId) {
                selectedTabIndex = index
            }
        }

        // If the current sub-game is not in the list, no tab is selected and every tab keeps the
        // unselected style.
        if (selectedTabIndex != -1) {
            gameTabLayout?.getTabAt(selectedTabIndex)?.select()
        }
        
        refreshBusinessTabs()

        gameTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val gameId = tab.tag as? Int
                // Only a real change of sub-game is passed to GameManager. When the chat entry is
                // disabled, the friend page gets the new id here. When it is enabled, this
                // listener does not update the friend page. Restyling runs on every selection.
                if (gameId != null && gameId != subGameId) {
                    subGameId = gameId
                    GameManager.getInstance().switchSubGame(gameId)
                    if (!isChatEntryEnabled()) {
                        findFriendFragment()?.takeIf { it.isAdded }?.setSubGameId(gameId)
                    }
                }
                refreshBusinessTabs()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Compares each tab's tag with the current sub-game id and selects the first match. When no
     * tab matches, the selection stays as it is.
     */
    private fun selectSubGameTab() {
        val tabCount = gameTabLayout?.tabCount ?: 0
        for (i in 0 until tabCount) {
            val tab = gameTabLayout?.getTabAt(i) ?: continue
            
            if (tab.tag == GameManager.getInstance().getCurrentSubGameId()) {
                gameTabLayout?.selectTab(tab)
                break
            }
        }
    }

    /**
     * Returns quietly when the fragment is detached or has no view. Removing before posting means
     * only one pending reload exists at a time.
     */
    private fun scheduleSubGameReload() {
        if (!isAdded) return
        val host = view ?: return
        host.removeCallbacks(refreshRunnable)
        host.post(refreshRunnable)
    }

    /**
     * The tip flag is read from the default MmkvPrefs under a key built per current game. For game
     * id 20001 the key is session_tab_new_message_tip_20001. The same flag controls the tab's tip
     * dot and is also passed to adapter.setTabVisible for the message page.
     */
    private fun updateMessageTabTips() {
        adapter?.let { currentAdapter ->
            val messageIndex = currentAdapter.getMessageTabPosition()
            val tipKey = "session_tab_new_message_tip_" + GameRegistry.getCurrentGameId()
            val shouldShowTip = MmkvPrefs.getDefault().getBoolean(tipKey)
            
            messageTabLayout?.getTabAt(messageIndex)?.customView?.let {
                if (it is MessageTabView) it.setTipsVisible(shouldShowTip)
            }
            
            currentAdapter.setTabVisible(messageIndex, shouldShowTip)
        }
    }

    /**
     * Unlike reloadSubGameTabs, this always goes back to page 0 and rebuilds the message tabs with
     * tab 0 selected.
     */
    private fun reloadAdapter() {
        val orderArray = resolveContactOrder()
        adapter?.setSelectedSubGameId(GameManager.getInstance().getCurrentSubGameId())
        adapter?.updateData(orderArray)
        viewPager?.currentItem = 0
        rebuildPageTabs(0)
    }

    private fun reportTabStat(fragment: Fragment) {
        // The defaults are pageId 501 and action 0. The checks below override them, so a page of
        // any other type is reported with action 0.
        var action = 0
        var pageId = 501
        
        if (fragment is SessionFragment) {
            pageId = 501
            action = 23299
        }
        
        if (fragment is AllGamesFriendContactFragment || fragment is FriendContactFragment) {
            pageId = 501
            action = 23202
        }

        // Chat room pages report different ids for isDNFIP games than for all other games.
        if (fragment is ChatRoomContactFragment || fragment is AllGameChatRoomFragment) {
            if (GameManager.isDNFIP()) {
                pageId = 402
                action = 91017
            } else {
                pageId = 501
                action = 23298
            }
        }
        
        val properties = Properties()
        // The current subGameId goes with every tab report as tabGameId. It is 0 when no sub-game
        // tab row was built.
        properties.put("tabGameId", subGameId)
        GameStat.reportEventWithProperties(pageId.toString(), action.toString(), properties)
    }
}
