/*
 * Calls refreshList on the held activity; posted through runOnUiThread after a Steam bind.
 */
package com.tencent.gamehelper.ui.account;

class RefreshRunnable implements Runnable {
    final MyAccountManageActivity activity;

    RefreshRunnable(MyAccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshList();
    }
}
