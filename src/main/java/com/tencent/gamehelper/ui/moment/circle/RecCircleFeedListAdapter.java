/*
 * Extends RecomMomentRecyclerAdapter for the circle recommendation feed. buildRequest assembles a
 * RecommendMomentsScene from the shared paging fields, the locally stored read-feed ids and the
 * "restartFlag" preference. parseResponse records hasMore and may report an empty refresh;
 * onDataLoaded then appends one end item when no more data exists. Read-feed records go through
 * RecommandFeedManager with 1 as the type argument, in every call here.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecomFeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.RecommendMomentsScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.RecomMomentRecyclerAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 圈子推荐列表adapter
 *
 */
public class RecCircleFeedListAdapter extends RecomMomentRecyclerAdapter {

    /**
     * Starts true, so no end item is added before the first response says otherwise.
     */
    private boolean hasMore = true;

    /**
     * Set by reset and cleared after the next parsed response, so only the first response after a
     * reset can report emptiness.
     */
    private boolean refreshing = false;

    private EmptyListener emptyListener;

    public RecCircleFeedListAdapter(Activity context, RecyclerView momentList, ContextWrapper contextWrapper) {
        super(context, momentList, contextWrapper);
    }

    private void notifyEmptyIfNeeded(boolean isEmptyList) {
        // Fires only when a refresh started by reset comes back empty with loadMode 0 and a
        // listener is set.
        if (isEmptyList && loadMode == 0 && refreshing && emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    public interface EmptyListener {
        void onEmpty();
    }

    @Override
    public BaseNetScene buildRequest() {
        // A zero cursor starts from the first page, so the previous feed time is dropped as well.
        if (cursor == 0) {
            lastFeedTime = 0;
        }
        String hasReadFeedId = RecommandFeedManager.getInstance().getHasReadedFeedIds(1);
        if (TextUtils.isEmpty(hasReadFeedId) || cursor == 0) {
            // cursor为0时不带已读id
            hasReadFeedId = "";
        }
        restartFlag = MmkvPrefs.getDefault().getString4("restartFlag");
        if (!TextUtils.isEmpty(restartFlag)) {
            // Accepts numeric or boolean text. "1" and "true" both give 1; any other non-numeric
            // text gives 0.
            int intRestartFlag = NumberUtils.parseIntOrDefault(restartFlag, -1);
            if (intRestartFlag == -1) {
                intRestartFlag = "true".equals(restartFlag) ? 1 : 0;
            }
            // restartFlag为1时清除本地已读记录
            if (intRestartFlag == 1) {
                RecommandFeedManager.getInstance().deleteAll(1);
                hasReadFeedId = "";
            }
        }
        // Runs just before the scene reads cursor, page, lastFlag and adNextIndex.
        restoreCachedPaging();
        return new RecommendMomentsScene(contextWrapper.gameId, loadMode, cursor, lastFeedTime, hasReadFeedId, page, lastFlag, adNextIndex);
    }

    @Override
    public void reset() {
        super.reset();
        refreshing = true;
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        if (!hasMore) {
            // 没有更多时在末尾追加结束项（feedId为7），已存在则不重复添加
            boolean isEndFeedExisted =
                    (items.size() > 0 && ((FeedItem) items.get(items.size() - 1)).f_feedId == 7L)
                    || (items.size() > 1 && ((FeedItem) items.get(items.size() - 2)).f_feedId == 7L);
            if (!isEndFeedExisted) {
                FeedItem feedItem = new FeedItem();
                feedItem.f_feedId = 7L;
                items.add(feedItem);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public List parseFeedList(JSONObject object, boolean loadMore) {
        // A missing key yields -1, so only a positive value keeps paging on.
        int hasMoreInt = object.optInt("hasMore", -1);
        if (hasMoreInt > 0) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        List result = super.parseFeedList(object, loadMore);
        // Checked before refreshing is cleared, so the empty notice applies only to the refresh
        // response.
        notifyEmptyIfNeeded(result == null || result.isEmpty());
        refreshing = false;
        return result;
    }

    @Override
    protected RecomFeedItem toRecomFeedItem(FeedItem feedItem) {
        return RecomFeedItem.initFromObject(feedItem, 1);
    }

    @Override
    protected void saveRecommendFeed(FeedItem feedItem) {
        RecomFeedItem recomFeedItem = RecomFeedItem.initFromObject(feedItem, 1);
        // Only feeds with an id above 10 are stored as read, which keeps the end item with id 7
        // out.
        if (recomFeedItem != null && recomFeedItem.f_feedId > 0 && recomFeedItem.f_feedId > 10) {
            RecommandFeedManager.getInstance().saveRecommandFeed(recomFeedItem);
        }
    }

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    @Override
    protected boolean isEmptyAllowed() {
        return true;
    }
}
