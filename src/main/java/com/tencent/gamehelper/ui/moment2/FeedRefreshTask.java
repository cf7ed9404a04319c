/*
 * Runnable that calls refreshFeedItem with alter type 1 on whichever thread runs it, so the
 * activity rebinds the feed it shows.
 */
package com.tencent.gamehelper.ui.moment2;

import com.tencent.gamehelper.model.FeedItem;

class FeedRefreshTask implements Runnable {

    final FeedItem item;
    final SingleMomentActivity activity;

    FeedRefreshTask(SingleMomentActivity activity, FeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.refreshFeedItem(item, 1);
    }
}
