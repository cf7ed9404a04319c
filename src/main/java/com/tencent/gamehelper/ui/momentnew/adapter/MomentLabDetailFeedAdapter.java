/*
 * Loads the paged moment feed for one tag of a label and records bound items in the hot-feed
 * store. buildRequest sends a MomentsByLabelScene built from `page` and `lastFlag`. parseFeedList
 * reads the reply, advances both values for the next request, tags each item and prunes the
 * hot-feed cache depending on "hasMore". onBindViewHolder2 writes each bound feed to
 * HotFeedStorage at most once while more pages remain. A cursor of 0 marks a reload and resets the
 * paging state.
 */
package com.tencent.gamehelper.ui.momentnew.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.immersionvideo.FeedBizInfo;
import com.tencent.gamehelper.manager.HotFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MomentsByLabelScene;
import com.tencent.gamehelper.storage.HotFeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.common.FeedActionHelper;
import com.tencent.gamehelper.ui.moment2.BaseFeedViewHolder;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentLabDetailFeedAdapter extends FocusMomentRecyclerAdapter {

    /**
     * Starts at 1, grows by one per parsed reply, and returns to 1 on reload.
     */
    private int page = 1;
    private String lastFlag = "";
    /**
     * Ids already written to HotFeedStorage. Cleared once the server reports no more data, so
     * later binds store those ids again.
     */
    private Set feedIdsSeen;
    private FeedActionHelper feedHelper;
    private int feedType;

    /**
     * @param activity    Activity for context.
     * @param recyclerView Recyclerview.
     * @param context     Context wrapper.
     * @param feedType    Tag id sent with the request.
     */
    public MomentLabDetailFeedAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper context, int feedType) {
        super(activity, recyclerView, context);
        feedIdsSeen = new HashSet<Long>();
        feedHelper = new FeedActionHelper(activity, context);
        this.feedType = feedType;
    }

    @Override
    public BaseNetScene buildRequest() {
        long after = System.currentTimeMillis() - 24*3600*1000;
        HotFeedManager.getInstance().getAfterFeedId(after);
        // Resets lastFeedTime, lastFlag and page together, so a reload asks for page 1 with an
        // empty flag.
        if (cursor == 0) { // 重载数据之前
            lastFeedTime = 0;
            lastFlag = "";
            page = 1;
        }
        BaseNetScene scene = new MomentsByLabelScene(contextWrapper.labid, feedType, page, lastFlag);
        return scene;
    }

    /**
     * 是否还有更多数据
     */
    private boolean hasMore = true;

    @Override
    public List parseFeedList(JSONObject jsonObject, boolean page) {
        List list = new ArrayList<FeedItem>();
        try {
            lastFlag = jsonObject.optString("lastFlag");
            // Incremented before "listMoment" is read, so a reply that lacks that array still
            // advances to the next page.
            this.page++;
            JSONArray array = jsonObject.getJSONArray("listMoment");
            for (int i = 0; i < array.length(); i++) {
                JSONObject feedJson = (JSONObject) array.getJSONObject(i);
                FeedItem feedItem = FeedItem.initFromJson(feedJson);
                feedItem.parseFeedData();
                // Attaches the business info 5, this adapter's feedType and the label id to every
                // parsed item.
                FeedBizInfo.attachBizInfo(5, feedType, 0L, 0L, 0L, contextWrapper.labid, 0L, feedItem);
                list.add(feedItem);
            }
            // An absent key reads as 0, which counts as no more data and triggers the full cache
            // wipe below.
            hasMore = jsonObject.optInt("hasMore") != 0;
            if (!hasMore) { // 没有更多数据
                HotFeedManager.getInstance().deleteAll();
                feedIdsSeen.clear();
            } else {
                // 删除24小时之前的数据
                int offsetHour = 24;
                // 24*3600*1000 = 86,400,000 ms, which still fits in an int before it is subtracted
                // from the long timestamp.
                long after = System.currentTimeMillis() - offsetHour*3600*1000;
                HotFeedManager.getInstance().deleteBeforeTime(after);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only pages after a reload are checked against the items already shown.
        if (cursor != 0) {
            filterDuplicates(items, list);
        }
        return list;
    }


    /**
     * 每当有新数据绑定上来时，存储数据到db
     */
    @Override
    public void onBindViewHolder2(final BaseFeedViewHolder holder, int i) {
        IMomentFeedItem data = (IMomentFeedItem) items.get(i);
        if (data instanceof FeedItem) {
            FeedItem item = (FeedItem)data;
            // Items with feedId -1 are never stored.
            if (item.f_feedId != -1) {
                if (hasMore && !feedIdsSeen.contains(item.f_feedId)) {
                    HotFeedItem feedItem = HotFeedItem.initFromObject(item, System.currentTimeMillis());
                    HotFeedStorage.getInstance().addOrUpdate(feedItem, false);
                    feedIdsSeen.add(item.f_feedId);
                }
            }
        }
        super.onBindViewHolder2(holder, i);
    }

}
