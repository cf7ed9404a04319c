/*
 * Runnable that calls the page's callbackFollowUser script in the detail activity's web view, if
 * that view exists.
 */
package com.tencent.gamehelper.ui.information;

class FollowCallback implements Runnable {
    final InformationDetailActivity detailActivity;

    FollowCallback(InformationDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void run() {
        if (detailActivity.webView != null) {
            detailActivity.webView.loadUrl("javascript:callbackFollowUser()");
        }
    }
}
