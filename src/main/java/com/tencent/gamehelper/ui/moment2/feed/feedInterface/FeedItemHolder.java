/*
 * Holder for a feed item view: exposes the view and binds a FeedItemInfo to it.
 */
package com.tencent.gamehelper.ui.moment2.feed.feedInterface;

import android.view.View;

public interface FeedItemHolder {
    View getView();
    void bindFeedItem(FeedItemInfo feedItemInfo);
}
