/*
 * Runnable that reloads the activity's feed through loadFeed, with the callback and the page
 * refresh enabled.
 */
package com.tencent.gamehelper.ui.moment2;

class FeedReloadTask implements Runnable {

    final SingleMomentActivity activity;

    FeedReloadTask(SingleMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadFeed(true, true);
    }
}
