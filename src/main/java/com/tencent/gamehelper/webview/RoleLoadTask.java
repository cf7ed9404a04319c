/*
 * Runnable that loads the current role from the fragment, stores it in accountRole, then refreshes
 * the page with it.
 */
package com.tencent.gamehelper.webview;

class RoleLoadTask implements Runnable {
    final WebViewFragment outer;

    RoleLoadTask(WebViewFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void run() {
        this.outer.accountRole = this.outer.getCurrentRole5();
        this.outer.refreshWithRole(this.outer.accountRole);
    }
}
