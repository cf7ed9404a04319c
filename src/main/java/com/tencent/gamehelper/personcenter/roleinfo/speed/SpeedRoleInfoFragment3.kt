/*
 * Shows the role card that belongs to the parent home page fragment and does no loading of its
 * own. Once the view exists, initViews binds the views, takes the parent's presenter and hands the
 * card view to the parent. bindRoleCard then fills the card from the parent's role model, or shows
 * a bind prompt. loadData rebinds on demand, and a pull to refresh waits 300 ms and then asks the
 * presenter to refresh after a role switch.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speed

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.games.GameLayoutIds
import com.tencent.gamehelper.games.GameViewIds
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.model.RoleModel
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.account.AccountManageActivity2
import com.tencent.gamehelper.ui.information.InfoStateView
import com.tencent.gamehelper.ui.main.BaseContentFragment
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment
import com.tencent.gamehelper.ui.personhomepage.HomePageCallback
import com.tencent.gamehelper.ui.personhomepage.presenter.SpeedHomePresenter
import com.tencent.gamehelper.ui.rolecard.SpeedRoleCardFullView
import com.tencent.skin.SkinSwipeRefreshLayout

open class SpeedRoleInfoFragment3: BaseContentFragment(), HomePageCallback {

    private var userId: Long = 0

    private var subGameId: Int = 0

    /**
     * Set only through onHomePageSelected. While it is null, the role lookup, the presenter and
     * card binding are all skipped, so the progress view stays on screen.
     */
    private var parentFragment: HomePageBaseFragment? = null

    private var presenter: SpeedHomePresenter? = null

    private var roleCardView: SpeedRoleCardFullView? = null
    private lateinit var flContainer: ViewGroup
    private lateinit var mRefreshLayout: SkinSwipeRefreshLayout
    private lateinit var bgPageView: InfoStateView

    private fun bindRoleCard() {
        if (getHomePageFragment() == null || isPageDestroyed()) {
            return
        }
        mRefreshLayout.setRefreshing(false)
        Log.d("SpeedRoleInfoFragment22", "setupRoleCardData currentRole:" + getCurrentRole())
        val model = getCurrentRole()
        // A role with empty card JSON is treated as unbound, the same as having no role.
        if (model == null || TextUtils.isEmpty(model.roleCardJSon)) {
            showUnbound()
            return
        }
        bgPageView.hide()
        // The card is marked as the viewer's own only when the page owner's userId matches the
        // current account.
        userId = getHomePageFragment()?.getPageData()?.userId ?: 0
        roleCardView?.setSelfCard(AccountManager.isCurrentUin(userId))
        roleCardView?.setRoleModel(model)
        roleCardView?.setCompact(false)
        roleCardView?.setHomePageFragment(getHomePageFragment())
        val list = ArrayList<Any>()
        subGameId = AccountMgr.getInstance().getCurrentSubGameId()
        roleCardView?.setCardDataWithList(model.roleCardJSon, subGameId, 1, 0, list)
        roleCardView?.tag = null
        roleCardView?.bindClickListener()
    }

    private fun loadRoleCard() {
        bindRoleCard()
    }

    private fun showUnbound() {
        val noRoleHint = "你还没有绑定账号\n暂无数据~"
        bgPageView.showActionMessage(
            noRoleHint,
            "绑定"
        ) { v -> onBindClick(v) }
    }

    private fun onBindClick(v: View) {
        launchAccountManage()
    }

    private fun launchAccountManage() {
        var gameId: Int = AccountMgr.getInstance().getCurrentSubGameId()
        // A sub game id of 0 falls back to the main game id, so the launch and the click report
        // both use the same id.
        if (gameId == 0) {
            gameId = AccountMgr.getInstance().getCurrentGameId()
        }
        AccountManageActivity2.launch(getContext(), gameId)
        StatsReporter.reportEvent21519(gameId)
    }

    override fun loadData() {
        // Clears the spinner before rebinding; bindRoleCard clears it too, but only when a parent
        // is set.
        mRefreshLayout.setRefreshing(false)
        bindRoleCard()
    }

    private fun postRefresh() {
        ThreadPool.runDelayed({
            // Without a presenter there is nothing to refresh, so the spinner is simply stopped.
            if (presenter != null) {
                presenter!!.refreshAfterRoleSwitch()
            } else {
                mRefreshLayout.setRefreshing(false)
            }
        }, 300)
    }

    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        postRefresh()
    }

    private fun getCurrentRole(): RoleModel? {
        val owner = getHomePageFragment()
        if (owner != null) {
            return owner.getRoleModel()
        }
        return null
    }

    private fun initViews(rootView: View) {
        flContainer = rootView.findViewById(GameViewIds.viewLowerX)
        roleCardView = rootView.findViewById(GameViewIds.viewLowerGAlt)

        mRefreshLayout = rootView.findViewById(GameViewIds.viewLowerBAlt)
        mRefreshLayout.setOnRefreshListener(refreshListener)
        mRefreshLayout.setInterceptEnabled(true)

        bgPageView =
            InfoStateView(activity, findChildView(GameViewIds.viewLowerY) as ViewGroup?, mRefreshLayout)
        bgPageView.showProgress()

        val fragment = getHomePageFragment()
        if (fragment != null) {
            Log.d("SpeedRoleInfoFragment22", "presenter:$fragment")
            // The cast is nullable, so a parent without a presenter leaves presenter null, and
            // postRefresh handles that case.
            presenter = fragment.homePresenter as SpeedHomePresenter?
            fragment.setRoleCardView(roleCardView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Unlike SpeedRoleInfoFragment, super runs first. The views are then bound and the card is
        // filled at once from the parent's current role.
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        loadRoleCard()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the same layout as SpeedRoleInfoFragment, so initViews looks up the same view ids.
        return inflater.inflate(GameLayoutIds.layoutD, container, false)
    }

    open fun getHomePageFragment(): HomePageBaseFragment? {
        return parentFragment
    }

    override fun onHomePageSelected(parent: HomePageBaseFragment) {
        this.parentFragment = parent
    }

    companion object
}
