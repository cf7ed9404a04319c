/*
 * Restricts feed item updates to the current user's own posts. updateFeedItem ignores null items,
 * a missing inherited contextWrapper, and any item whose f_userId differs from contextWrapper.userId,
 * and passes the rest to BaseMomentFeedAdapter.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.widget.ListView;

import com.tencent.gamehelper.model.FeedItem;

public class OwnFeedListView extends BaseMomentFeedAdapter {
    public OwnFeedListView(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
    }

    // 只处理当前用户自己的动态
    @Override
    public void updateFeedItem(FeedItem feeditem, int status) {
        if (feeditem == null || contextWrapper == null || feeditem.f_userId != contextWrapper.userId) {
            return;
        }
        super.updateFeedItem(feeditem, status);
    }
}
