/*
 * Shows a speed-game role card for the home page, or an empty state that asks the user to bind an
 * account. The host home page must call onHomePageSelected before the view is created, because
 * initViews dereferences homeFragment with !!. onCreate builds the adapter, and onViewCreated
 * wires the views and calls setupRoleCardData. The adapter reports one row only while the current
 * role has card JSON, and each getView call reconfigures the single reused SpeedRoleCardFullView
 * from the page data and the tab's PageRequest. Pull-to-refresh asks the presenter to reload, and
 * the host later calls loadData to rebuild the card or the empty state.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speed

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.entity.PlaceholderRoleCard
import com.tencent.gamehelper.games.GameLayoutIds
import com.tencent.gamehelper.games.GameViewIds
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.model.RoleModel
import com.tencent.gamehelper.personcenter.battle.base.BaseBattleEmptyView
import com.tencent.gamehelper.personcenter.battle.base.BattlePresenter
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.account.AccountManageActivity2
import com.tencent.gamehelper.ui.information.InfoStateView
import com.tencent.gamehelper.ui.main.BaseContentFragment
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment
import com.tencent.gamehelper.ui.personhomepage.HomePageCallback
import com.tencent.gamehelper.ui.personhomepage.entity.PageRequest
import com.tencent.gamehelper.ui.personhomepage.presenter.SpeedHomePresenter
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView
import com.tencent.gamehelper.ui.rolecard.SpeedRoleCardFullView
import com.tencent.skin.SkinSwipeRefreshLayout

/**
 * Speed role info fragment
 */
class SpeedRoleInfoFragmentBak : BaseContentFragment(), HomePageCallback {

    companion object

    protected lateinit var refreshLayout: SkinSwipeRefreshLayout
    protected lateinit var listView: ListView

    /**
     * Created in initViews and later used with !!, so setupRoleCardData and showEmptyState must
     * run after initViews.
     */
    private var contentStateHelper: InfoStateView? = null
    private var emptyView: BaseBattleEmptyView? = null

    private var contentLayout: LinearLayout? = null

    /**
     * Created in onCreate so that it already exists when initViews assigns it to the list.
     */
    private var adapter: RoleCardAdapter? = null

    /**
     * Set only through onHomePageSelected and read by nearly every method, which either return
     * early or throw when it is null.
     */
    private var homeFragment: HomePageBaseFragment? = null

    private var presenter: SpeedHomePresenter? = null

    /**
     * Read from the "speed_role_tab_position" argument (default 0) and used to pick which
     * PageRequest getExtraData returns.
     */
    private var tabPosition: Int = 0

    /**
     * Holds the page data's chooseGameId, or 0 without page data, and is forwarded to
     * setCardDataWithList.
     */
    private var cardCount: Int = 0

    /**
     * Built once in bindRoleCard and returned as the only list row.
     */
    private var roleCardView: BaseRoleCardView? = null

    private lateinit var frameView: View

    private lateinit var announcementView: View

    private val refreshListener =
        SwipeRefreshLayout.OnRefreshListener { this.refreshData() }

    init {
        TLog.d("SpeedRoleInfoFragment22", "SpeedRoleInfoFragment, create instance.")
    }

    private fun getCurrentRole(): RoleModel? = homeFragment?.roleModel

    private fun openAccountManage(gameId: Int) {
        AccountManageActivity2.launch(context, gameId)
        StatsReporter.reportEvent21519(gameId)
    }

    private fun initViews(rootView: View) {
        frameView = rootView.findViewById(GameViewIds.frame)
        announcementView = rootView.findViewById(GameViewIds.announcement)
        announcementView.visibility = View.GONE

        refreshLayout = rootView.findViewById(GameViewIds.refresh_layout)
        refreshLayout.setOnRefreshListener(refreshListener)

        listView = rootView.findViewById(GameViewIds.list_view)

        // 空白view 默认是没有绑定,可以显示绑定
        emptyView = BaseBattleEmptyView(activity)
        // The empty view is a list header, so it stays visible even when the adapter has no rows.
        listView.addHeaderView(emptyView)
        listView.adapter = adapter
        Log.d("SpeedRoleInfoFragment22", "presenter:${homeFragment!!.getHomePresenter()}")
        homeFragment?.let {
            // presenter stays null when the parent's presenter has another type; refreshData then
            // only stops the spinner.
            if (it.getHomePresenter() is SpeedHomePresenter) {
                presenter = it.getHomePresenter() as SpeedHomePresenter
            }
        }

        contentLayout = rootView.findViewById(GameViewIds.state_layout)
        contentStateHelper = InfoStateView(activity, contentLayout, frameView)
        // The progress indicator stays up until setupRoleCardData hides it through refreshRoleCard
        // or showEmptyState.
        contentStateHelper!!.showProgress()

        homeFragment?.getPageData()
    }

    private fun hasRoleCard(): Boolean {
        val currentRole = getCurrentRole()
        // A null role or empty card JSON gives false, which also makes the adapter count 0.
        return currentRole != null && !TextUtils.isEmpty(currentRole.roleCardJSon)
    }

    private fun refreshRoleCard() {
        getCurrentRole()
        contentStateHelper!!.hide()
        refreshLayout.isEnabled = true
        // The adapter's override hides the empty header when a row exists, and the list then calls
        // getView, which runs bindRoleCard.
        adapter!!.notifyDataSetChanged()
    }

    private fun setupRoleCardData(isShowEmpty: Boolean) {
        // Returns before touching the spinner, so the progress or refresh state stays as it was.
        if (homeFragment == null || isPageDestroyed()) {
            return
        }
        Log.d(
            "SpeedRoleInfoFragment22",
            "setupRoleCardData currentRole:${getCurrentRole()}, card:${getCurrentRole()?.roleCardJSon}"
        )
        if (hasRoleCard()) {
            refreshRoleCard()
        } else {
            showEmptyState()
        }
        // Runs after either branch, so a pending pull-to-refresh always ends here.
        refreshLayout.isRefreshing = false
    }

    /**
     * 显示绑定申游戏帐号界面
     */
    private fun showEmptyState() {
        contentStateHelper!!.hide()

        emptyView!!.showEmptyView()

        // isBindable picks the wording: true shows the first title with a bind button, false shows
        // the second title and no button.
        if(isBindable())
        {
            emptyView!!.showTitle("你还没有绑定账号\n暂无数据~")
            emptyView!!.showActionButton("绑定") { this.onBindClick(it) }
        } else {
            emptyView!!.showTitle("TA还没有绑定账号\n暂无数据~")
            emptyView!!.hideActionButton()
        }

        // Pull-to-refresh is turned off while the empty state is shown.
        refreshLayout.isEnabled = false
    }

    private fun bindRoleCard() {
        // Only used when the card view is first built; later calls keep the first count.
        val totalCount = homeFragment?.getPageCount() ?: 0
        // 初始化角色卡控件
        if (roleCardView == null) {
            roleCardView = SpeedRoleCardFullView(
                context,
                totalCount
            )
        }

        val parent = homeFragment ?: return

        // 角色卡控件类型匹配
        if (roleCardView is SpeedRoleCardFullView) {
            parent.setRoleCardView(roleCardView as SpeedRoleCardFullView)
        } else {
            // 如果角色卡控件类型不匹配，也就没必要再往下进行
            return
        }
        val pageInfo = parent.getPageData()
        cardCount = pageInfo?.chooseGameId ?: 0
        val canBind = isBindable()
        // The card is compact only for VESTROLE home pages, and compact cards get no placeholder
        // entry.
        val compact = pageInfo != null && pageInfo.homePageType == HomePageBaseFragment.HomePageType.VESTROLE
        val args = arguments
        args?.let {
            tabPosition = it.getInt("speed_role_tab_position", 0)
        }

        var names: MutableList<Any> = mutableListOf()
        // The cast throws if getExtraData returns null or a type other than PageRequest.
        val pagerRequest = parent.getExtraData(tabPosition) as PageRequest
        var roleModel: RoleModel? = null
        if (pagerRequest.names != null) {
            @Suppress("UNCHECKED_CAST")
            names = pagerRequest.names as MutableList<Any>
        }
        pagerRequest.extra?.let {
            if (it is RoleModel) {
                roleModel = it
            }
        }
        // 绑定角色卡
        roleCardView?.setSelfCard(canBind)
        roleModel?.let {
            roleCardView?.setRoleModel(it)
        }
        roleCardView?.setHomePageFragment(parent)
        roleCardView?.setPresenter(presenter)
        roleCardView?.setCompact(compact)
        roleCardView?.setCallback(presenter)

        val nameList: MutableList<Any> = ArrayList()
        // Skips the first name. For example, names [A, B, C] give nameList [B, C], then [B, C,
        // placeholder] when canBind is true and compact is false, while the size argument stays 3.
        for (i in 1 until names.size) {
            nameList.add(names[i])
        }
        if (canBind && !compact) {
            val defaultRole = PlaceholderRoleCard()
            nameList.add(defaultRole)
        }

        // With no names the card gets no list data, although its other settings above are still
        // applied.
        if (names.size > 0) {
            roleCardView?.setCardDataWithList(parent.getSubtitle(), cardCount, names.size, 0, nameList)
        }
        // Clears any tag and re-attaches the click listeners on every bind, because getView calls
        // this for each redraw.
        roleCardView?.tag = null
        roleCardView?.bindClickListener()
    }

    fun getParentTab(): HomePageBaseFragment? = homeFragment

    protected fun isBindable(): Boolean {
        // Throws when homeFragment is null, and returns false when there is no page data.
        val pageInfo = homeFragment!!.getPageData()
        return if (pageInfo != null) {
            pageInfo.isFriend()
        } else false
    }

    private fun onBindClick(view: View) {
        bindAccount()
    }

    /**
     * 绑定账号
     */
    fun bindAccount() {
        val subGameId = AccountMgr.getInstance().getCurrentSubGameId()
        // A sub-game id of 0 falls back to the current game id, so the account screen always gets
        // a game.
        if (subGameId == 0) {
            openAccountManage(AccountMgr.getInstance().getCurrentGameId())
        } else {
            openAccountManage(subGameId)
        }
    }

    /**
     * Stops any running spinner, then rebuilds the card or the empty state from the current role.
     */
    override fun loadData() {
        if (refreshLayout != null) {
            refreshLayout.isRefreshing = false
        }
        setupRoleCardData(false)
    }

    private inner class RoleCardAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // One row at most: the single role card.
            return if (hasRoleCard()) 1 else 0
        }

        override fun getItem(position: Int): Any? = null

        override fun getItemId(position: Int): Long = 0

        /**
         * convertView is ignored, and the same roleCardView is rebound and returned every time.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // 数据绑定
            bindRoleCard()
            return roleCardView!!
        }

        /**
         * Hides the empty header once a card row exists; when the count drops to 0 the header is
         * left as it is.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            if (count > 0) {
                emptyView!!.hideEmptyView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = RoleCardAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(GameLayoutIds.fragment_speed_role_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)

        refreshLayout.setInterceptEnabled(true)
        val presenter = homeFragment?.getHomePresenter()
        // True only when the parent's presenter is a BattlePresenter that reports its role as
        // loaded.
        val pageLoaded = presenter is BattlePresenter && presenter.isRoleLoaded()
        setupRoleCardData(pageLoaded)
    }

    /**
     * 下拉刷新
     */
    protected fun refreshData() {
        // Waits 300 ms before asking the presenter to reload; without a presenter it only clears
        // the refreshing state.
        ThreadPool.postDelayed(Runnable {
            if (presenter != null) {
                presenter!!.refreshAfterRoleSwitch()
            } else {
                refreshLayout.isRefreshing = false
            }
        }, 300)
    }

    override fun onHomePageSelected(homePage: HomePageBaseFragment) {
        // Must happen before onViewCreated, since initViews reads this field.
        homeFragment = homePage
    }
}
