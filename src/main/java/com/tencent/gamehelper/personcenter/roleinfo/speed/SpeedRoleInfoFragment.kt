/*
 * Shows the current user's role card inside a swipe-to-refresh page and can turn it into a
 * shareable bitmap. initViews binds the card, the refresh layout and the state view when the view
 * is created. The overridden role-card callbacks then switch the state view between progress,
 * retry, a bind prompt and the filled card. A pull to refresh waits 300 ms and asks for the card
 * data again. Binding first checks authorization, then opens either the authorization page or
 * account management.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.bible.router.ui.UiRouter
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity
import com.tencent.gamehelper.games.GameLayoutIds
import com.tencent.gamehelper.games.GameViewIds
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.personcenter.ContentViewProvider
import com.tencent.gamehelper.router.AppRouteBuilder
import com.tencent.gamehelper.ui.information.InfoStateView
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment
import com.tencent.gamehelper.ui.personhomepage.HomePageCallback
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardFragment
import com.tencent.gamehelper.ui.rolecard.SpeedRoleCardFullView
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView
import com.tencent.gamehelper.view.TGTToast
import com.tencent.skin.SkinSwipeRefreshLayout

open class SpeedRoleInfoFragment : BaseRoleCardFragment(), HomePageCallback, ContentViewProvider {

    private var roleCardView: SpeedRoleCardFullView? = null
    private var refreshLayout: SkinSwipeRefreshLayout? = null
    private lateinit var flContainer: ViewGroup
    private lateinit var bgPageView: InfoStateView

    /**
     * Set only by onHomePageSelected, and passed to the card in onRoleCardUpdated.
     */
    private var parentFragment: HomePageBaseFragment? = null

    override fun getContentView2(): View? {
        return refreshLayout
    }

    /**
     * The callback receives nothing when the card view is missing or no role is bound; the no-role
     * case also shows a toast.
     */
    override fun setRoleImageCallback(calback: BaseRoleCardFragment.BitmapCallback) {
        if (roleCardView == null) {
            return
        }
        if (currentRole == null) {
            TGTToast.showToast("请先绑定角色！")
            return
        }

        // Draws the role card with the share footer appended below it
        var oriWidth = roleCardView!!.width
        var oriHeight = roleCardView!!.height
        var bottomHeight = SmobaShareBottomView.dpToPx(context)
        var expWidth = oriWidth
        // The bitmap keeps the card's width and adds the footer's height below it. For example, a
        // 1080×1500 card with a 200 px footer gives a 1080×1700 bitmap.
        var expHeight = oriHeight + bottomHeight
        var bottomView = SmobaShareBottomView(
            context
        )
        // RGB_565 has no alpha channel, so the footer is given an opaque white background instead
        // of leaving its area unpainted.
        bottomView.setBackgroundColor(Color.WHITE)
        val widSpec =
            View.MeasureSpec.makeMeasureSpec(expWidth, View.MeasureSpec.EXACTLY)
        val hightSpec =
            View.MeasureSpec.makeMeasureSpec(bottomHeight, View.MeasureSpec.EXACTLY)
        // The footer is never attached to a window. It has to be measured and laid out by hand at
        // the card's width before it can draw anything.
        bottomView.measure(widSpec, hightSpec)
        bottomView.layout(
            0,
            0,
            expWidth,
            bottomHeight
        )
        val bitmap =
            Bitmap.createBitmap(expWidth, expHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        roleCardView!!.draw(canvas)
        // Moves the origin down by the card's height so the footer is drawn under the card,
        // starting at y = 1500 in the example above.
        canvas.translate(0f, roleCardView!!.height.toFloat())
        bottomView.draw(canvas)

        calback.onBitmapLoaded(bitmap)
    }

    private fun initViews(rootView: View) {
        flContainer = rootView.findViewById(GameViewIds.viewLowerX)
        roleCardView = rootView.findViewById(GameViewIds.viewLowerGAlt)
        setTouchListener(roleCardView)

        roleCardView?.setPanelClickListener {
            showRoleSelector()
        }

        refreshLayout = rootView.findViewById(GameViewIds.viewLowerBAlt)
        // refreshListener is a property initialized at construction, so it already exists when
        // initViews runs from onViewCreated.
        refreshLayout?.setOnRefreshListener(refreshListener)
        refreshLayout?.setInterceptEnabled(true)
        bgPageView =
            InfoStateView(activity, findChildView(GameViewIds.viewLowerY) as ViewGroup?, refreshLayout)
        bgPageView.showProgress()
    }

    open fun getHomePageFragment(): HomePageBaseFragment? {
        return parentFragment
    }

    private val refreshListener = SwipeRefreshLayout.OnRefreshListener{
        postRefresh()
    }

    private fun postRefresh() {
        // The reload runs 300 ms after the pull gesture, through ThreadPool; refreshData just
        // forwards to requestRoleCardData.
        ThreadPool.runDelayed({ refreshData() }, 300)
    }

    private fun refreshData() {
        requestRoleCardData()
    }

    override fun onSetupNoRole(isLoadError: Boolean, msg: String?) {
        super.onSetupNoRole(isLoadError, msg)
        // A load error offers a retry with the message. Otherwise the page shows the unbound hint
        // with a bind button.
        if (isLoadError) {
            bgPageView.showRetryWithMessage(msg, null, null)
        } else {
            val noRoleHint = getUnboundHint()
            var action: View.OnClickListener? = null
            // The bind button gets a click action only for a bound account; otherwise it is shown
            // with a null listener.
            if (isBoundAccount()) {
                action = View.OnClickListener { onBindClick(it) }
            }
            bgPageView.showActionMessage(noRoleHint, "绑定", action)
        }
    }

    override fun getLayoutId(): Int {
        return GameLayoutIds.layoutD
    }

    override fun onRoleCardLoaded(isSuc: Boolean) {
        super.onRoleCardLoaded(isSuc)
        // Stops the pull-to-refresh spinner whether or not the load succeeded.
        if (refreshLayout == null) return
        refreshLayout!!.setRefreshing(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are bound before the superclass call, so any callback that call triggers finds the
        // lateinit bgPageView already set.
        initViews(view)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onRoleCardUpdated() {
        super.onRoleCardUpdated()
        // With no role there is nothing to draw, and the state view is left as it is.
        val role = currentRole ?: return
        bgPageView.hide()
        if (roleCardView != null) {
            roleCardView!!.setSelfCard(isBoundAccount())
            roleCardView!!.setCompact(false)
            roleCardView!!.setHomePageFragment(getHomePageFragment())
            roleCardView!!.setCardDataWithList(
                role.jsonData,
                gameId,
                1,
                0,
                ArrayList<Any>()
            )
            roleCardView!!.tag = null
        }
    }

    override fun onHomePageSelected(parent: HomePageBaseFragment) {
        this.parentFragment = parent
    }

    private fun onBindClick(v: View) {
        val gameId: Int = GameManager.getInstance().getCurrentSubGameId()
        AuthorizationManager
            .checkIsNeedShowAuthorizationPage(gameId, object : AuthorizationManager.AuthCallback {
                override fun onResult(needShow: Boolean) {
                    dismissProgressDialog()
                    // When needShow is true, opens the game_authorization route for this sub game,
                    // marked as coming from role binding. Otherwise goes straight to account
                    // management.
                    if (needShow) {
                        UiRouter.open(
                            v.context, AppRouteBuilder(v.context).route("game_authorization").withString(
                                "gameIds",
                                gameId.toString()
                            ).withBoolean("from_bind_role", true).build()
                        )
                    } else {
                        openAccountManage()
                    }
                }
            })
    }

    open fun setTouchListener(listener: View.OnTouchListener?) {
        // Does nothing once the page is destroyed. A host activity that is not a BaseActivity gets
        // no listener.
        if (isPageDestroyed()) return
        val hostActivity: GameHelperBaseActivity? = activity as? BaseActivity
        hostActivity?.setOnTouchListener(listener)
    }

    companion object

}
