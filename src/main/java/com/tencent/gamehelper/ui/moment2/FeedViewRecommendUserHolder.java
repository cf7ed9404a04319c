/*
 * View holder for a recommended-users row: bind passes the RecommendUsersItem to the
 * FeedRecommendUsersView row.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecommendUsersItem;
import com.tencent.gamehelper.ui.moment2.feed.FeedRecommendUsersView;

public class FeedViewRecommendUserHolder extends BaseFeedViewHolder {

    public View usersView;// FeedRecommendUsersView

    public FeedViewRecommendUserHolder(View itemView) {
        super(itemView);
        usersView = itemView;
    }

    @Override
    public void bind(IMomentFeedItem data) {
        super.bind(data);
        ((FeedRecommendUsersView) usersView).bindItem((RecommendUsersItem) data);
    }
}
