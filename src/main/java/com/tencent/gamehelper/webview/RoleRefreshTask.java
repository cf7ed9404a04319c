/*
 * Runnable that reads the current role from the fragment and refreshes with it, without storing it
 * in accountRole as RoleLoadTask does.
 */
package com.tencent.gamehelper.webview;

import com.tencent.gamehelper.model.Role;

class RoleRefreshTask implements Runnable {
    final WebViewFragment outer;

    RoleRefreshTask(WebViewFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void run() {
        Role newRole = this.outer.getCurrentRole5();
        this.outer.refreshWithRole(newRole);
    }
}
