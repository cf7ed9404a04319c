/*
 * Binds a club feed wrapper's FeedItem to a row. The row is either the moment2 FeedItemView or the
 * older moment FeedItemView, and the holder chooses the matching refreshFeed by checking the
 * view's runtime type.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

public class ClubFeedViewHolder extends BaseClubViewHolder {

    public View feedView;

    public ClubFeedViewHolder(View itemView) {
        super(itemView);
        feedView = itemView;
    }

    @Override
    public void bindFeedWrapper(ClubFeedWrapper clubFeedWrapper) {
        super.bindFeedWrapper(clubFeedWrapper);
        // The base bind always runs, but a wrapper without a feed item leaves the row's previous
        // content in place.
        if(clubFeedWrapper.feedItem == null) return;
        FeedItem feedItem = clubFeedWrapper.feedItem;
        // 数据展示
        if (feedView instanceof FeedItemView) {
            ((FeedItemView) feedView).refreshFeed(feedItem);
        } else if (feedView instanceof com.tencent.gamehelper.ui.moment.feed.FeedItemView) {
            ((com.tencent.gamehelper.ui.moment.feed.FeedItemView) feedView).refreshFeed(feedItem);
        }
    }

}
