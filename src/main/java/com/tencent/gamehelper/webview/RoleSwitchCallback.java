/*
 * Handles a role picked in the popup-style role picker shown over an X5WebView page. When the role
 * differs from the one shown on opening, it attaches the page URL without its query as a report
 * parameter to the dispatcher held in holder. It then passes the role to
 * WebViewRoleSwitcher.switchRoleAndNotify.
 */
package com.tencent.gamehelper.webview;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;
import com.tencent.gamehelper.utils.UrlUtils;
import com.tencent.gamehelper.utils.ValueHolder;
import com.tencent.gamehelper.webview2.X5WebView;

import java.util.Properties;

/**
 * 角色切换回调（X5WebView 版本）
 */
class RoleSwitchCallback implements RoleSwitchView.OnRoleSwitchListener {
    /**
     * Role that was current when the picker opened; compared by f_roleId so that re-picking it
     * does nothing.
     */
    final Role role;
    final X5WebView webView;
    /**
     * Filled with the RoleSwitchDispatcher only after this listener is built, so it is read at
     * selection time rather than in the constructor.
     */
    final ValueHolder holder;
    final String callback;

    RoleSwitchCallback(Role role, X5WebView webView, ValueHolder holder, String callback) {
        this.role = role;
        this.webView = webView;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onRoleSelected(Role role2) {
        // A null role on either side counts as a different role, so picking with no current role
        // still switches.
        boolean isNotSameRole = true;
        if (role != null && role2 != null && role.f_roleId == role2.f_roleId) {
            isNotSameRole = false;
        }
        if (isNotSameRole) {
            Properties params = new Properties();
            params.put("url", UrlUtils.stripQuery(webView.getUrl()));
            ((RoleSwitchDispatcher) holder.value).setReportParams("webview", params);
            WebViewRoleSwitcher.switchRoleAndNotify(webView, role2, callback);
        }
    }
}
