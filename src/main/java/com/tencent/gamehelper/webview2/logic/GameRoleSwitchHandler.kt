/*
 * Keeps one web view's role, game and cookies in step with role and game switches. attach reads
 * the launch params, subscribes to three events, refreshes cookies, registers the handler in a
 * companion map keyed by the view's identityHash and installs a WebViewClient. Destroy actions on
 * the view undo the event subscription and the map entry. Other classes reach this handler only
 * through the companion lookups. A role switch, from an event or from updateRoleInfo, runs
 * switchRole, which stores the role, refreshes cookies, reloads a rebuilt URL and flags the
 * history to be cleared when that page finishes.
 */
package com.tencent.gamehelper.webview2.logic

import android.util.SparseArray
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppModule
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.model.GameItem
import com.tencent.gamehelper.model.Role
import com.tencent.gamehelper.storage.GameStorage
import com.tencent.gamehelper.webview.CookieUtils
import com.tencent.gamehelper.webview.WebViewUtil
import com.tencent.gamehelper.webview2.GHBrowserParams
import com.tencent.gamehelper.webview2.X5WebView
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 负责管理角色和游戏切换后的内核操作：
 * 1. 更换角色之后重新拼接Url并重新加载
 * 2. 更换角色之后刷新Cookie
 */
class GameRoleSwitchHandler {
    //绑定的webView
    private lateinit var mWebView: X5WebView
    //角色id
    private var roleId: Long = 0
    /**
     * 角色实体缓存
     */
    private var role: Role? = null

    /**
     * Set just before the reload in switchRole and cleared by the next onPageFinished, so the
     * history is wiped once, after the reloaded page finishes.
     */
    private var pendingHistoryClear: Boolean = false
    private lateinit var mParams: GHBrowserParams
    /**
     * The launch URL; switchRole always rebuilds from it rather than from the current page, and
     * refreshCookie falls back to it while the view has no URL.
     */
    private var url: String = ""
    //游戏id
    private var gameId = GameManager.getCGameId()
    /**
     * Start from the global current game; readParams may override both, and the game-change events
     * overwrite them later.
     */
    private var subGameId = GameManager.getInstance().getCurrentSubGameItem().f_gameId

    /**
     * Priority is subGameId, then gameId, then the current sub-game id. For example, with
     * subGameId 0 and gameId 20, item 20 is looked up; if that lookup is null or no id is
     * positive, the last used game of the WebView module is returned.
     */
    private fun resolveGameItem():GameItem ?{
        val id = if (subGameId > 0) subGameId else {
            if (gameId > 0) gameId else GameManager.getInstance().getCurrentSubGameId()
        }
        return if (id > 0) {
            GameManager.getInstance().getGameItemById(id)?:
            GameManager.getLastUsedGame(AppModule.WebView.getModuleName())
        } else {
            GameManager.getLastUsedGame(AppModule.WebView.getModuleName())
        }
    }
    /**
     * 角色实体
     *
     * 1、如果参数传入了角色id, 获取的角色为参数的角色id
     * 2、如果是聚合游戏且指定了子游戏id, 获取的角色为该子游戏下最后使用的角色
     * 3、其余情况使用当前角色
     */
    private fun resolveRole():Role ?{
        // A null result is not cached, so a role that could not be found is looked up again on the
        // next call.
        if (role != null) {
            return role
        }
        // A positive roleId from params or from a switch wins; the gather-game branch applies only
        // when subGameId is positive.
        role = if (roleId > 0) {
            RoleManager.getInstance().getRoleByRoleId(roleId)
        }else {
            if (subGameId >0 && GameManager.isGatherGame()) {
                RoleManager.getLastUsedRole(subGameId, AppModule.WebView.getModuleName())
            }else {
                AccountMgr.getInstance().getCurrentRole()
            }
        }
        return role
    }

    private val webViewClient  by lazy {
        object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String) {
                if (pendingHistoryClear) {
                    mWebView.clearHistory()//切换角色需要清除历史
                    pendingHistoryClear = false
                }
            }
        }
    }

    /**注册事件1：角色切换
     * 注册事件2：游戏切换
     * 注册事件3：子游戏切换
     * */
    private val eventHandler:(EventId, Any?)-> Unit = {
        eventId, data ->
        when(eventId){
            EventId.ON_ACCOUNT_SWITCH->{
                // The payload must be a Role or null; any other type makes this cast throw.
                data as Role?
                switchRole(data)
            }
            // Only the id is recorded; nothing reloads, but later game lookups and switchRole URLs
            // use it.
            EventId.ON_GAME_SELECT_CHANGED->{ gameId = GameManager.getCGameId()
            }
            EventId.ON_SUB_GAME_SELECT_CHANGED->{
                subGameId = GameManager.getInstance().getCurrentSubGameItem().f_gameId
            }
            else->{}
        }
    }

    /**
     * Registration keys on the view's identityHash; once the view is destroyed, the companion
     * lookups log an error and return null.
     */
    private fun registerHandler(){
        putHandler(this)
        mWebView.addDestroyAction { removeHandler(this) }
    }

    private fun initEvent() {
        val helper = EventHandleHelper.createDefault().addEventIdHandler(eventHandler)
            .registerEventIds(EventId.ON_ACCOUNT_SWITCH)
            .registerEventIds(EventId.ON_GAME_SELECT_CHANGED)
            .registerEventIds(EventId.ON_SUB_GAME_SELECT_CHANGED)
        // Ties the subscription to the view's lifetime so events stop reaching a destroyed view.
        mWebView.addDestroyAction { helper.unregisterEvents() }
    }

    private fun readParams(params: GHBrowserParams) {
        url = params.originalUrl
        // A value overrides only when it has exactly the boxed type asked for; a game_ID stored as
        // a Long, for example, fails the Int cast and the current value stays.
        gameId = params.params["game_ID"] as? Int ?: gameId
        subGameId = params.params["sub_game_ID"] as? Int ?: subGameId
        roleId = params.params["roleId"] as? Long ?: roleId
    }

    /**
     * The target is the view's current URL, else the launch URL, and an empty target cancels. The
     * cookies use the given or resolved role's account, else the login account; with neither,
     * nothing is refreshed.
     */
    private fun refreshCookie(role: Role? = null) {
        val currentRole = role ?: resolveRole()
        val targetUrl = (mWebView.url ?: "").ifEmpty { url }
        if (targetUrl.isEmpty()) {
            TLog.w("RoleSwitchHandler", "cancel refreshCookie cause by empty url.")
            return
        }
        if (currentRole != null) {
            CookieUtils.refreshCookies(targetUrl, currentRole.f_uin, currentRole.f_accountType)
        } else {
            val loginAccount = AccountManager.getLoginAccount()
            if (loginAccount != null) {
                CookieUtils.refreshCookies(targetUrl, loginAccount.uin, loginAccount.loginAccountType)
            }
        }
    }

    /**
     * 角色切换
     *
     * 1、更新参数中的roleId
     * 2、保存最后设置的角色信息
     * 3、刷新cookie
     * 4、发起webView url重新加载
     */
    private fun switchRole(role: Role?){
        // The cache and roleId change first, so resolveRole and other components' lookups see the
        // new role. A null role gives roleId 0 and an empty cache, so the next resolveRole picks a
        // role again by sub-game or current role.
        this.role = role
        roleId = role?.f_roleId ?: 0L
        this.mParams.editor.putParam("roleId", role?.f_roleId).apply()
        // Saved under the role's own game id, or 0 when the role is null.
        RoleManager.saveLastUsedRole(role,role?.f_gameId?:0, AppModule.WebView.getModuleName())
        // Cookies are refreshed before loadUrl, so the reload is sent with the new account's
        // cookies.
        refreshCookie(role)
        val gameItem = GameStorage.getInstance().getItemByGameId(gameId)
        val newUrl = WebViewUtil.appendPlatformParams(url, role, gameItem, null, false)
        // Set before loadUrl so that the onPageFinished of this load is the one that clears the
        // history.
        pendingHistoryClear = true
        mWebView.loadUrl(newUrl)
    }
    /**
     * 绑定webView: 读取参数, 初始化事件监听, 刷新cookie, 注册并设置WebViewClient
     */
    fun attach(webView: X5WebView, params: GHBrowserParams) {
        // mWebView and mParams are lateinit and read by every later step, so they must be set
        // first. readParams must run before refreshCookie so the launch URL and roleId are used.
        this.mWebView = webView
        this.mParams = params
        readParams(params)
        initEvent()
        refreshCookie()
        registerHandler()
        webView.addWebViewClient(webViewClient)

    }

    companion object {
        /**
         * One handler per identityHash; attaching another handler to the same view replaces the
         * earlier entry.
         */
        private val handlers = SparseArray<GameRoleSwitchHandler>()

        private fun putHandler(handler: GameRoleSwitchHandler) {
            handlers.put(handler.mWebView.identityHash, handler)
        }

        private fun removeHandler(handler: GameRoleSwitchHandler) {
            handlers.remove(handler.mWebView.identityHash)
        }

        /**
         * code is the identityHash of the target X5WebView.
         */
        fun getGameItemByWebView(code: Int): GameItem? {
            val handler = handlers.get(code)
            if (handler == null) {
                TLog.e("RoleSwitchHandler", "get game item for WebView $code fail, please ensure WebView is still alive.")
                return null
            }
            return handler.resolveGameItem()
        }

        fun getRoleByWebView(code: Int): Role? {
            val handler = handlers.get(code)
            if (handler == null) {
                TLog.e("RoleSwitchHandler", "get role for WebView $code fail, please ensure WebView is still alive.")
                return null
            }
            return handler.resolveRole()
        }

        @JvmStatic
        fun updateRoleInfo(code: Int, role: Role) {
            val handler = handlers.get(code)
            if (handler == null) {
                TLog.e("RoleSwitchHandler", "update role info for WebView $code fail, please ensure WebView is still alive.")
                return
            }
            handler.switchRole(role)
        }
    }
}
