/*
 * Sends a logged-in user to the role-binding screen when the page's role switch type is
 * whitelisted and no role resolves for the view. The role lookup goes through
 * GameRoleSwitchHandler, so a view that handler has not registered also resolves to null and
 * triggers the alert.
 */
package com.tencent.gamehelper.webview2.logic

import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity
import com.tencent.gamehelper.webview2.GHBrowserParams
import com.tencent.gamehelper.webview2.X5WebView

/**
 * 负责检查角色&游戏绑定信息, 没有绑定指定游戏的角色则引导用户去新增角色
 */
class RoleBindChecker {
    /**
     * The conditions short-circuit, so the role lookup and its error log happen only for a
     * logged-in user with a whitelisted type.
     */
    fun check(webView: X5WebView, params: GHBrowserParams) {
        if (AccountManager.getUserId().isNotEmpty()
            && WhitelistedCodes.getAllowedCodes().contains(params.roleSwitchType)
            && GameRoleSwitchHandler.getRoleByWebView(webView.identityHash) == null) {
            RoleBindAlertActivity.launch(AppContextHolder.getContext(), GameManager.getCGameId())
        }
    }
}
