/*
 * Runnable that calls the page's callbackUnFollowUser script in the detail activity's web view, if
 * that view exists.
 */
package com.tencent.gamehelper.ui.information;

class UnfollowCallback implements Runnable {
    final InformationDetailActivity detailActivity;

    UnfollowCallback(InformationDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void run() {
        if (detailActivity.webView != null) {
            detailActivity.webView.loadUrl("javascript:callbackUnFollowUser()");
        }
    }
}
