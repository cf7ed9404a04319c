/*
 * View holder for ordinary feed rows: bind casts the data to FeedItem and hands it to whichever of
 * the two FeedItemView classes the row view is; any other view gets nothing beyond the base bind.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

public class FeedViewHolder extends BaseFeedViewHolder {
    public View feedView;

    public FeedViewHolder(View itemView) {
        super(itemView);
        feedView = itemView;
    }

    @Override
    public void bind(IMomentFeedItem data) {
        super.bind(data);
        // The cast throws ClassCastException if data is not a FeedItem, so this holder must only
        // be bound to such items.
        FeedItem item = (FeedItem)data;
        if (feedView instanceof FeedItemView) {
            FeedItemView temp = (FeedItemView) feedView;
            temp.refreshFeed(item);
        } else if (feedView instanceof com.tencent.gamehelper.ui.moment.feed.FeedItemView) {
            com.tencent.gamehelper.ui.moment.feed.FeedItemView temp = (com.tencent.gamehelper.ui.moment.feed.FeedItemView)feedView;
            temp.updateFeed(item);
        }
    }
}
