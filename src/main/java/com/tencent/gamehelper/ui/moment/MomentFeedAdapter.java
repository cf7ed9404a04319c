/*
 * Feed adapter variant that allows paging only without a friend user, and hides the follow button
 * on every parsed item.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.widget.ListView;

import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONObject;

public class MomentFeedAdapter extends BaseMomentFeedAdapter {

    public MomentFeedAdapter(Activity activity, ListView lv, ContextWrapper contextWrapper) {
        super(activity, lv, contextWrapper);
    }

    @Override
    public boolean canLoadMore() {
        // True only with a non-null contextWrapper whose friendUserId is 0.
        return contextWrapper != null && contextWrapper.friendUserId == 0 ? true : false;
    }

    @Override
    protected FeedItem parseFeedItem(JSONObject json) {
        FeedItem item = super.parseFeedItem(json);
        item.f_isShowGZ = 0;// 列表不显示关注按钮
        return item;
    }
}
