/*
 * Builds the views that surround a browser's X5WebView: an optional toolbar chosen by the params'
 * toolbar type, plus a centred status view and an optional thin progress bar for the overlay
 * layer. Every view is bound to the web view when it is created. Both toolbar kinds also register
 * an extra WebViewClient whose onPageFinished sets the left button to BACK when history allows
 * going back, and to the configured default otherwise. The role-switch toolbar shows the last used
 * role in its title and opens a role picker when tapped. A picked role updates the title and is
 * stored in GameRoleSwitchHandler under the web view's identity hash, the same key the picker
 * reads its starting role and game from.
 */
package com.tencent.gamehelper.webview2

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.github.lzyzsd.circleprogress.Utils
import com.tencent.gamehelper.R
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.manager.AppModule
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.model.Role
import com.tencent.gamehelper.role.components.RoleHelper
import com.tencent.gamehelper.role.components.RoleSwitchView
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher
import com.tencent.gamehelper.webview2.logic.GameRoleSwitchHandler
import com.tencent.gamehelper.webview2.ui.WebViewProgressBar
import com.tencent.gamehelper.webview2.ui.WebViewStatusView
import com.tencent.gamehelper.webview2.ui.WebViewToolBar
import com.tencent.gamehelper.webview2.ui.WebViewToolBarLeftBtnType
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * WebView2 视图工厂
 * 负责创建顶部工具栏、状态视图和进度条
 */
internal object BrowserViewFactory {

    private fun showRoleSwitch(
        core: X5WebView,
        bBtn: TextView,
        context: Context,
        toolBar: WebViewToolBar,
        parent: View
    ) {
        val role = GameRoleSwitchHandler.getRoleByWebView(core.getIdentityHash())
        val guid = AccountManager.getUserIdAsLong()
        // When no game item is stored for this web view, the game id falls back to
        // GameManager.getCGameId().
        val cgi = GameRoleSwitchHandler.getGameItemByWebView(core.getIdentityHash())?.f_gameId ?: GameManager.getCGameId()
        // The lambda's role shadows the outer role; it is the role the user picked.
        val listener = RoleSwitchView.OnRoleSwitchListener { role ->
            onRoleSelected(context, toolBar, core, role)
        }
        val roleSwitch = RoleSwitchDispatcher(bBtn.context, listener, null, guid, cgi, role, bBtn)
        roleSwitch.setAnimationTopIn(true)
        roleSwitch.show()
    }
    /**
     * A null role leaves both the title and the stored role unchanged.
     */
    private fun onRoleSelected(
        context: Context,
        toolBar: WebViewToolBar,
        core: X5WebView,
        role: Role?
    ) {
        if (role != null) {
            RoleHelper.bindRoleViews(context, role, toolBar.titleView, null)
            GameRoleSwitchHandler.updateRoleInfo(core.getIdentityHash(), role)
        }
    }

    /**
     * 创建状态视图
     */
    fun createStatusView(context: Context, webView: X5WebView): View {
        val statusView = WebViewStatusView(context)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Centred within the overlay FrameLayout and only as large as its content.
            gravity = Gravity.CENTER
        }
        statusView.layoutParams = params
        statusView.attachWebView(webView)
        return statusView
    }

    /**
     * 创建进度条
     */
    fun createProgressBar(context: Context, webView: X5WebView): View {
        val progressBar = LayoutInflater.from(context).inflate(
            R.layout.webview_progress_bar,
            null
        ) as WebViewProgressBar
        // Full width and 2 dp high, converted to pixels for the screen density; on a 3x density
        // screen, for example, this gives 6 px.
        progressBar.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            Utils.dp2px(context.resources, 2f).toInt()
        )
        progressBar.bindWebView(webView)
        return progressBar
    }
    /**
     * 创建普通工具栏
     */
    fun createNormalToolBar(context: Context, webView: X5WebView, params: GHBrowserParams): View {
        val toolBar = LayoutInflater.from(context).inflate(
            R.layout.webview_tool_bar,
            null
        ) as WebViewToolBar
        toolBar.bind(webView, params)

        // An out-of-range ordinal from params gives null from getOrNull, so BACK is used; an index
        // of -1, for example, falls back to BACK.
        val defaultLeftBtnType = WebViewToolBarLeftBtnType.values().getOrNull(params.toolBarLeftBtnType)
            ?: WebViewToolBarLeftBtnType.BACK
        toolBar.setLeftButtonType(defaultLeftBtnType)
        // Registered as an extra client, so it runs alongside the web view's other clients without
        // replacing them.
        webView.addWebViewClient(object: WebViewClient(){
            override fun onPageFinished(view: WebView, url: String) {
                val btnType = if (view.canGoBack()) WebViewToolBarLeftBtnType.BACK else defaultLeftBtnType
                toolBar.setLeftButtonType(btnType)
            }
        })
        return toolBar
    }

    /**
     * 创建带选区的工具栏
     */
    fun createRoleSwitchToolBar(context: Context, webView: X5WebView, params: GHBrowserParams): View {
        val toolBar = LayoutInflater.from(context).inflate(
            R.layout.webview_tool_bar,
            null
        ) as WebViewToolBar
        toolBar.bind(webView, params)
        val defaultLeftBtnType = WebViewToolBarLeftBtnType.values().getOrNull(params.toolBarLeftBtnType)
            ?: WebViewToolBarLeftBtnType.BACK
        // Unlike the normal toolbar, the first button state already checks history, so a web view
        // that already has back entries starts with BACK.
        toolBar.setLeftButtonType(if (webView.canGoBack()) WebViewToolBarLeftBtnType.BACK else defaultLeftBtnType)

        webView.addWebViewClient(object: WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                val btnType = if (view.canGoBack()) WebViewToolBarLeftBtnType.BACK else defaultLeftBtnType
                toolBar.setLeftButtonType(btnType)
            }
        })
        // The title starts with the last role used in the WebView module for the current sub-game,
        // before any role is picked for this view.
        RoleHelper.bindRoleViews(context, RoleManager.getLastUsedRole(GameManager.getInstance().getCurrentSubGameId(), AppModule.WebView.getModuleName()), toolBar.titleView, null)

        val titleView = toolBar.titleView
        titleView.setOnClickListener {
            showRoleSwitch(
                webView,
                titleView,
                context,
                toolBar,
                it
            )
        }
        return toolBar
    }

    /**
     * 根据先定类型创建ToolBar
     */
    fun createToolBarByType(context: Context, webView: X5WebView, params: GHBrowserParams): View? {
        // Any other toolbar type gives null, so no toolbar is added; only a created toolbar
        // receives the tag.
        return when (params.toolBarType) {
            "normal" -> createNormalToolBar(context, webView, params)
            "roleSwitch" -> createRoleSwitchToolBar(context, webView, params)
            else -> null
        }?.apply {
            tag = "WebViewToolBar"
        }
    }

    /**
     * 根据参数创建所需的覆盖层视图列表
     */
    fun createOverlayViews(context: Context, webView: X5WebView, params: GHBrowserParams): List<View> {
        // The status view always comes first, and the progress bar, when enabled, is added after
        // it, so the bar is drawn above the status view.
        return buildList {
            add(createStatusView(context, webView))
            if (params.showProgressBar) {
                add(createProgressBar(context, webView))
            }
        }
    }
}
