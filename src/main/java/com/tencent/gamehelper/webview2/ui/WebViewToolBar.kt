/*
 * Top bar for an X5 web page, which must be wired up by bind before anything else runs. bind looks
 * up the child views, hooks a title listener and a destroy action into the web view, and then sets
 * the title, the layout and the right-hand button. The visible title is the explicitly set title,
 * or the page's own title when that is empty. Back and close step through web history before
 * leaving the activity. The right side shows a more menu for information pages and a share button
 * for other links.
 */
package com.tencent.gamehelper.webview2.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.common.log.TLog
import com.tencent.gamehelper.R
import com.tencent.gamehelper.statistics.StatisticsReporter2
import com.tencent.gamehelper.ui.share.ShareUtil
import com.tencent.gamehelper.utils.ActivityUtils
import com.tencent.gamehelper.utils.StatusBarUtil
import com.tencent.gamehelper.utils.ViewUtils
import com.tencent.gamehelper.view.TitleNavMenu
import com.tencent.gamehelper.webview.InformationMoreMenuHelper
import com.tencent.gamehelper.webview.WebViewUtil
import com.tencent.gamehelper.webview2.GHBrowserParams
import com.tencent.gamehelper.webview2.X5WebView
import com.tencent.gamehelper.webview2.logic.GameRoleSwitchHandler
import com.tencent.skin.SkinImageView
import com.tencent.skin.SkinTextView
import com.tencent.skin.SkinView

/**
 * One onClick handles back, close and more, telling them apart by view identity.
 */
class WebViewToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener {

    lateinit var titleLayout: View
    lateinit var backView: ImageView

    lateinit var closeView: ImageView

    lateinit var titleView: TextView

    lateinit var moreView: SkinImageView

    lateinit var rightActionView: SkinTextView

    lateinit var navSplitView: SkinView

    lateinit var navMenu: TitleNavMenu

    /**
     * Like the views above, this is only assigned in bind, so any method that reads it before bind
     * throws.
     */
    internal lateinit var params: GHBrowserParams

    /**
     * An explicit title set through setTitleText always wins over fallbackTitle, which holds the
     * page's own title.
     */
    private var title: String = ""
    internal var fallbackTitle: String = ""
    private lateinit var webView: X5WebView

    /**
     * Runs when the web view is destroyed, and reports stay time only for information pages, those
     * with infoId above zero.
     */
    private val destroyCallback: () -> Unit = {
        // 资讯增加停留数据上报
        if (params.infoId > 0) {
            StatisticsReporter2.reportOverTime(params.eventId)
        }
    }

    /**
     * Lazy, so every bind call passes the same client instance.
     */
    private val chromeClient by lazy { ToolBarChromeClient(this) }

    fun setTitleText(title: String) {
        this.title = title
        updateTitle()
    }

    /**
     * Each handled type leaves exactly one of the three left controls visible; types not handled
     * leave visibility unchanged.
     */
    fun setLeftButtonType(type: WebViewToolBarLeftBtnType) {
        when (type) {
            WebViewToolBarLeftBtnType.BACK -> {
                ViewUtils.setVisible(backView, true)
                ViewUtils.setVisible(closeView, false)
                ViewUtils.setVisible(navMenu, false)
            }

            WebViewToolBarLeftBtnType.CLOSE -> {
                ViewUtils.setVisible(closeView, true)
                ViewUtils.setVisible(backView, false)
                ViewUtils.setVisible(navMenu, false)
            }
            WebViewToolBarLeftBtnType.NAV_MENU -> {
                ViewUtils.setVisible(navMenu, true)
                ViewUtils.setVisible(closeView, false)
                ViewUtils.setVisible(backView, false)
                navMenu.refresh()
            }
            else -> {}
        }
    }

    fun bind(webView: X5WebView, params: GHBrowserParams) {
        this.params = params
        this.webView = webView
        webView.addWebChromeClient(chromeClient)
        webView.addDestroyAction(destroyCallback)
        // The views are resolved here rather than at construction, so no view-backed member is
        // usable until bind has run.
        titleLayout = findViewById(R.id.title_layout)
        backView = findViewById(R.id.back)
        closeView = findViewById(R.id.close)
        navMenu = findViewById(R.id.tgt_title_nav_menu)
        titleView = findViewById(R.id.title)
        moreView = findViewById(R.id.more_menu)
        rightActionView = findViewById(R.id.funcation)
        navSplitView = findViewById(R.id.nav_split)

        backView.setOnClickListener(this)
        closeView.setOnClickListener(this)
        moreView.setOnClickListener(this)

        // This must come after the lookups above, because updateTitle writes to titleView.
        setTitleText(this.params.title)
        setupLayout()
        bindMoreButton()
    }

    /**
     * An information page (infoId above zero) gets the more menu and a detail report; any other
     * page can only get the share button.
     */
    private fun bindMoreButton() {
        if (params.infoId > 0) {
            moreView.visibility = View.VISIBLE
            InformationMoreMenuHelper.queryInfoCollectionStatus(params.infoId)
            StatisticsReporter2.reportDetailEvent(params.eventId,
                "资讯详情",
                params.originalUrl,
                "InformationDetailActivity",
                params.infoId.toString() + "")
        } else {
            bindShareButton()
        }
    }

    private fun bindShareButton() {
        val link = params.originalUrl
        // The button shows only when _isShare is "1" or "2". Any other value, or no such
        // parameter, leaves it hidden and without a listener.
        if (link.isNotEmpty()) {
            val uri = Uri.parse(link)
            val isShare = uri.getQueryParameter("_isShare")
            if ("1" == isShare || "2" == isShare) {
                rightActionView.visibility = View.VISIBLE
                rightActionView.text = context.getString(R.string.share)
                rightActionView.setOnClickListener {
                    share(uri, isShare)
                }
            }
        }
    }

    private fun setupLayout() {
        val toolBarHeight = context.resources.getDimensionPixelSize(R.dimen.web_toolbar_height)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toolBarHeight)
        // The status bar adjustment runs after the fixed height is set.
        StatusBarUtil.adjustViewsForStatusBar(context, this, titleLayout)
    }

    private fun getActivity(): Activity? {
        val activity = ActivityUtils.getActivity(context)
        if (activity != null) {
            return activity
        }
        TLog.e(TAG, "Context is " + context.javaClass.name + " not activity!")
        return null
    }

    /**
     * For example, title "" with fallback "Match" gives "Match", while title "Guide" gives "Guide"
     * whatever the fallback is.
     */
    private fun getDisplayTitle() = if(title.isEmpty()) fallbackTitle else title

    internal fun updateTitle() {
        titleView.text = getDisplayTitle()
    }

    /**
     * Web history is used up first; the activity's back handling runs only when the page has
     * nothing to go back to.
     */
    private fun goBackOrExit() {
        val activity = getActivity() ?: return
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            activity.onBackPressed()
        }
    }

    private fun showMoreMenu() {
        // Unlike getActivity, this needs the context itself to be an Activity, so a wrapped
        // context only logs and returns.
        val activity = context as? Activity
        if (activity == null) {
            TLog.e(TAG, "Cannot showMoreMenu, context is ${context.javaClass.name} not activity")
            return
        }
        // Stays 0 when no game role is tied to this web view.
        var roleId = 0L
        GameRoleSwitchHandler.getRoleByWebView(webView.identityHash)?.let {
            roleId = it.f_roleId
        }
        InformationMoreMenuHelper.showMoreMenu(activity, moreView, params.infoId, params.roleSwitchType, roleId)
    }

    private fun share(uri: Uri, shareType: String?) {
        val activity = getActivity() ?: return
        val link = params.originalUrl
        // Type "2" shares the bare link without building a title or summary.
        if ("2" == shareType) {
            // 直接分享链接
            ShareUtil.share(activity, webView, null, link, ShareUtil.ShareAction.SHARE_ACTION_WEB.value)
            return
        }
        val gameId = params.roleSwitchType
        val tempTitle = uri.getQueryParameter("_title")
        val tempSummary = uri.getQueryParameter("_summary")
        var title = tempTitle
        var desc: String? = null
        // The title falls back from _title to the displayed title, then to "活动". For example, with
        // no _title and an empty display title, title becomes "活动".
        if (title.isNullOrEmpty()) {
            title = getDisplayTitle()
            if (title.isEmpty()) {
                title = "活动"
            }
        }

        // With no _summary, the description repeats the title.
        desc = if (tempSummary.isNullOrEmpty()) {
            title
        } else {
            tempSummary
        }

        var roleId = 0L
        GameRoleSwitchHandler.getRoleByWebView(webView.identityHash)?.let {
            roleId = it.f_roleId
        }

        WebViewUtil.shareWebPage(activity, roleId, link, title ?: "", desc, "",
            InformationMoreMenuHelper.buildShareBundle(link, gameId))
    }

    override fun onClick(v: View) {
        when (v) {
            closeView -> {
                goBackOrExit()
            }
            backView -> {
                goBackOrExit()
            }

            moreView -> {
                showMoreMenu()
            }
        }
    }

    companion object {
        private const val TAG = "WebViewToolBar"
    }
}
