/*
 * Loads, parses and shows the hot-moment feed in a RecyclerView, adding paging state, exposure
 * records and an optional promoted download card to the focus-moment adapter. buildRequest chooses
 * the cursor, the last feed time and an afterFeedId that HotFeedManager picks using a 24-hour
 * cut-off. parseItems turns the response into FeedItems and keeps the server's lastTime and
 * hasMore for the next request. It also prunes stored hot-feed records and stores the parsed
 * feeds. While hasMore is nonzero, onBindViewHolder2 writes each newly shown feed to
 * HotFeedStorage once. A download card, fetched only for the first page, is inserted again after
 * every addItems or prependItems.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.immersionvideo.FeedBizInfo;
import com.tencent.gamehelper.manager.HotFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecommendDownloadItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SquareTagMomentsScene;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.storage.HotFeedStorage;
import com.tencent.gamehelper.ui.moment2.BaseFeedViewHolder;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFocusMomentListAdapter extends FocusMomentRecyclerAdapter {
    /**
     * Cached card that wraps recommendApp, kept as one instance so items.contains and items.remove
     * can find it again.
     */
    private RecommendDownloadItem recommendItem;
    /**
     * First entry of the download list for scene "801", or null when that list came back empty.
     */
    private GameDownloadInfo recommendApp;
    public boolean showRecommend;

    /**
     * Feed ids already written to HotFeedStorage by this adapter, so binding the same row again
     * stores it only once; cleared when the server reports no more pages.
     */
    private Set exposedFeedIds = new HashSet();

    /**
     * Starts at 1 so exposures are recorded before the first response arrives; a server value of 0
     * stops exposure recording and clears the stored hot feeds.
     */
    protected int hasMore = 1;
    /**
     * True until a successful recommendation load reports its exposure; set back to true when the
     * download list comes back empty.
     */
    public boolean firstLoad = true;
    /**
     * lastTime from the latest response, or -1 when it was missing; any other value overrides
     * lastFeedTime in the next request for a later page.
     */
    private long lastTime = -1L;

    public HotFocusMomentListAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView, contextWrapper);
    }

    @Override
    public BaseNetScene buildRequest() {
        // A cursor of 0 means the first page, so the recommendation card is fetched only then, and
        // only while showRecommend is false.
        long cursor = getCursor();
        if (cursor == 0 && !showRecommend) {
            loadRecommendDownload();
        }

        // Cut-off 24 hours back (86,400,000 ms), used by HotFeedManager to choose afterFeedId.
        long t = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
        String afterFeedId = HotFeedManager.getInstance().getAfterFeedId(t);
        // The first page always starts from 0; a kept lastTime steers only the later pages, e.g.
        // cursor 0 with lastTime 1700 sends 0, not 1700.
        if (this.cursor == 0) {
            lastFeedTime = 0L;
        } else if (lastTime != -1){
            lastFeedTime = lastTime;
        }
        return new SquareTagMomentsScene(contextWrapper.gameId, contextWrapper.friendUserId, this.cursor, lastFeedTime, afterFeedId);
    }

    @Override
    public List parseItems(JSONObject jsonObject, boolean refresh) {
        List items = new ArrayList();
        List<FeedItem> ownItems = new ArrayList<>();
        try {
            // getJSONArray throws when "list" is missing, which skips the rest of the try block:
            // items stays empty and lastTime and hasMore keep their old values.
            JSONArray jsonArray2 = jsonObject.getJSONArray("list");
            JSONObject jsonObject3 = jsonObject.optJSONObject("momentCardConf");
            String postback = jsonObject.optString("postback");
            if (jsonObject3 == null) {
                jsonObject3 = GameSettingCacheManager.getJsonObject("momentCardConf");
            }
            // A missing field gives -1, which leaves lastFeedTime untouched in the next
            // buildRequest.
            lastTime = jsonObject.optLong("lastTime",-1);
            String circleNamePos = "";
            // A single list object is shared by every item of this response.
            ArrayList<String> interactBtns = new ArrayList<String>();
            if (jsonObject3 != null) {
                circleNamePos = jsonObject3.optString("circleNamePos");
                JSONArray buttons = jsonObject3.optJSONArray("interactBtns");
                if (buttons != null) {
                    for (int i = 0; i < buttons.length(); i++) {
                        interactBtns.add(buttons.getString(i));
                    }
                }
            }
            for (int i = 0; i < jsonArray2.length(); i++) {
                JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                FeedItem feedItem = FeedItem.initFromJson(jsonObject2);
                feedItem.circleNamePos = circleNamePos;
                feedItem.interactBtns = interactBtns;
                // Each item gets its own copy of the postback JSON, with its index in this page as
                // "slot"; e.g. the third item gets slot 2. If postback is not valid JSON, postback
                // stays unset but the item is still added.
                if (!TextUtils.isEmpty(postback)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(postback);
                        jsonObject1.put("slot", i);
                        feedItem.postback = jsonObject1.toString();
                    } catch (Exception ignored) {
                    }
                }
                feedItem.parseFeedData();
                FeedBizInfo.attachBizInfo(1, contextWrapper.friendUserId, 0L, 0L, 0L, 0, 0L, feedItem);

                items.add(feedItem);
                ownItems.add(feedItem);
            }
            // A missing hasMore reads as 0 and is treated as the last page.
            hasMore = jsonObject.optInt("hasMore");
            // On the last page, every stored hot-feed record and the exposed-id set are dropped;
            // otherwise only records older than 24 hours are removed.
            if (hasMore == 0) {
                HotFeedManager.getInstance().deleteAll();
                exposedFeedIds.clear();
            } else {
                long preDayTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
                HotFeedManager.getInstance().deleteBeforeTime(preDayTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only later pages go through filterDuplicates against the current list; the first page
        // skips this step.
        if (this.cursor != 0) {
            filterDuplicates(this.items, items);
        }
        // ownItems is a separate list filled alongside items, so this call stores every parsed
        // item whatever filterDuplicates does to the returned list.
        FeedStorage.getInstance().addOrUpdateList(ownItems, false);
        return items;
    }

    @Override
    public void addItems(List feedItems) {
        // Inserting again after each change keeps the card in the list; insertRecommendItem skips
        // it when it is already present.
        super.addItems(feedItems);
        insertRecommendItem();
    }

    @Override
    public void prependItems(List feedItems) {
        super.prependItems(feedItems);
        insertRecommendItem();
    }

    @Override
    public void onBindViewHolder2(BaseFeedViewHolder holder, int position) {
        // A FeedItem with a real id is recorded with the current time the first time it is bound,
        // but only while more pages remain; other item types go straight to the base binding.
        IMomentFeedItem feedBaseItem = (IMomentFeedItem) items.get(position);
        if (feedBaseItem instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) feedBaseItem;
            if (feedItem.f_feedId != -1 && hasMore != 0 && !exposedFeedIds.contains(feedItem.f_feedId)) {
                HotFeedItem hotFeedItem = HotFeedItem.initFromObject(feedItem, System.currentTimeMillis());
                HotFeedStorage.getInstance().addOrUpdate(hotFeedItem, false);
                exposedFeedIds.add(feedItem.f_feedId);
            }
        }
        super.onBindViewHolder2(holder, position);
    }

    // 插入需求推广位
    protected boolean insertRecommendItem() {
        // With no loaded app, the card is removed from items and forgotten, and false is returned
        // so callers do not refresh.
        if (recommendApp == null) {
            if (recommendItem != null && items != null && items.contains(recommendItem)) {
                items.remove(recommendItem);
                recommendItem = null;
            }
            return false;
        }
        if (recommendItem == null) {
            recommendItem = new RecommendDownloadItem(recommendApp);
        }

        // showPosition is clamped to at least 0, and insertion waits while the list is shorter
        // than it. E.g. showPosition 5 with 3 items inserts nothing; with 5 items the card is
        // appended, and with 8 it goes at index 5.
        int position = recommendApp.showPosition;
        if (position < 0) {
            position = 0;
        }
        if (items != null &&  !items.contains(recommendItem) && items.size()>=position) {
            if(position==items.size()){
                items.add(recommendItem);
            }else{
                items.add(position, recommendItem);
            }
            return true;
        }
        return false;
    }

    // 推荐位下发
    protected void loadRecommendDownload() {
        // Pages whose momentType is 10112 never request the card.
        if (isRecommendMoment()) {
            return;
        }
        GameDownloadManager.getInstance().requestGameDownloadInfoForScene("801", null, new GameDownloadManager.LoadCallback() {
            @Override
            public void onGameDownloadInfoLoaded(List list) {
                if (list != null && list.size() > 0) {
                    recommendApp = (GameDownloadInfo) list.get(0);

                    // items is changed only inside this posted UI-thread task: the old card is
                    // replaced by one for the new app, and the adapter is notified only when a
                    // card was actually removed or inserted.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean removed = recommendItem != null && items != null && items.remove(recommendItem);
                            recommendItem = null;
                            if (insertRecommendItem() || removed) {
                                notifyDataSetChanged();
                            }
                            // Exposure is reported once per load cycle; an empty download list
                            // sets firstLoad back to true, so a later successful load reports
                            // again.
                            if (firstLoad) {
                                firstLoad = false;
                                reportRecommendExposure("loadData");
                            }
                        }
                    });
                } else {
                    recommendApp = null;
                    firstLoad = true;
                }
            }
        });
    }

    // 广告推广位上报
    public void reportRecommendExposure(String from) {
        if (recommendApp == null) {
            return;
        }
        Log.d("DOWNLOAD_APK", "动态推荐页面曝光上报----->>>>from " + from);
        GameDownloadManager.reportPageExposure(recommendApp, "801", null,null);
    }

    // 是否是动态推荐页面
    protected boolean isRecommendMoment() {
        // False when contextWrapper is not set yet.
        return contextWrapper != null && contextWrapper.momentType == 10112;
    }
}
