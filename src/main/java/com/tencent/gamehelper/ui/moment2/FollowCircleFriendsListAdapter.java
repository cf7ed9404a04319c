/*
 * Loads recommended moments with RecommendMomentsScene2, sending the ids of already-read feeds
 * kept in RecommandFeedManager bucket 1 as a session. It tracks the server's hasMore flag to
 * append a single item with feed id 7 once the list ends. After a refresh that yields nothing, it
 * calls OnEmptyListener once.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecomFeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.RecommendMomentsScene2;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.List;

import org.json.JSONObject;

/**
 * 关注圈子推荐列表adapter
 */
public class FollowCircleFriendsListAdapter extends RecomMomentRecyclerAdapter {

    /**
     * Taken from the last parsed response: true only when hasMore is above 0.
     */
    private boolean hasMore = true;
    private OnEmptyListener listener;
    /**
     * Set by reset and cleared after the next parse, so onEmpty fires at most once per refresh.
     */
    private boolean refreshRequested = false;

    public interface OnEmptyListener {
        void onEmpty();
    }

    public FollowCircleFriendsListAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView, contextWrapper);
    }

    private void notifyListenerIfEmpty(boolean empty) {
        // 只在有完成refresh且size == 0才触发
        if (empty && loadMode == 0 && refreshRequested && listener != null) {
            listener.onEmpty();
        }
    }

    @Override
    public BaseNetScene buildRequest() {
        if( cursor == 0) {
            lastFeedTime = 0;
        }

        // The read-id session is sent only for later pages; the first page always sends an empty
        // one.
        String session = RecommandFeedManager.getInstance().getHasReadedFeedIds(1);
        if (TextUtils.isEmpty(session) || cursor == 0) {
            session = "";
        }

        restartFlag = MmkvPrefs.getDefault().getString("restartFlag");
        if (!TextUtils.isEmpty(restartFlag)) {
            // A flag of "1" or "true" clears bucket 1 and empties the session: "true" fails the
            // number parse, gives -1, and is then mapped to 1. Any other value changes nothing.
            int iRestartFlag = NumberUtils.parseIntOrDefault(restartFlag, -1);
            if (iRestartFlag == -1 && "true".equals(restartFlag)) {
                iRestartFlag = 1;
            }

            if (iRestartFlag == 1) {
                RecommandFeedManager.getInstance().deleteAll(1);
                session = "";
            }
        }

        restoreCachedPaging();
        return new RecommendMomentsScene2(contextWrapper.gameId, loadMode, cursor, lastFeedTime, session, page, lastFlag, adNextIndex);
    }

    @Override
    protected boolean isEmptyAllowed() {
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        refreshRequested = true;
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        if (!hasMore) {
            // Adds the id 7 item only when neither of the last two items already has that id; both
            // checks cast those items to FeedItem.
            if (items.size() > 0 && ((FeedItem) items.get(items.size()-1)).f_feedId == 7) {
                // do nothing
            } else if (items.size() > 1 && ((FeedItem) items.get(items.size()-2)).f_feedId == 7) {
                // do nothing
            } else {
                FeedItem feedItem = new FeedItem();
                feedItem.f_feedId = 7;
                items.add(feedItem);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public List<FeedItem> parseFeedList(JSONObject respJson, boolean fromLoaclCache) {
        int hasMore = respJson.optInt("hasMore", -1);
        // A missing hasMore reads as -1 and counts as no more.
        if (hasMore > 0) {
            this.hasMore = true;
        } else {
            this.hasMore = false;
        }
        List<FeedItem> list = super.parseFeedList(respJson, fromLoaclCache);
        notifyListenerIfEmpty(list == null || list.isEmpty());
        refreshRequested = false;
        return list;
    }

    @Override
    protected RecomFeedItem toRecomFeedItem(FeedItem item) {
        return RecomFeedItem.initFromObject(item, 1);
    }

    @Override
    protected void saveRecommendFeed(FeedItem item) {
        RecomFeedItem feedItem = RecomFeedItem.initFromObject(item, 1);
        // Only feeds with ids above 10 are stored.
        if (feedItem != null && feedItem.f_feedId > 0 && feedItem.f_feedId > 10) {
            RecommandFeedManager.getInstance().saveRecommandFeed(feedItem);
        }
    }
}
