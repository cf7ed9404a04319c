/*
 * Restricts feed item updates to the current user's own posts. updateFeedItem ignores null items,
 * a missing inherited currentUser, and any item whose f_userId differs from currentUser.userId,
 * and passes the rest to FeedListHelper.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.widget.ListView;

import com.tencent.gamehelper.model.FeedItem;

public class OwnFeedListView extends FeedListHelper {
    public OwnFeedListView(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
    }

    // 只处理当前用户自己的动态
    @Override
    public void updateFeedItem(FeedItem feeditem, int status) {
        if (feeditem == null || currentUser == null || feeditem.f_userId != currentUser.userId) {
            return;
        }
        super.updateFeedItem(feeditem, status);
    }
}
