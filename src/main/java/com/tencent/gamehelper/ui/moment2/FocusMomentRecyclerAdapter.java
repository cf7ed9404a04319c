/*
 * Loads a paged list of moments for one game and friend user. buildRequest sends cursor,
 * lastFeedTime and pageKey in a SquareTagMomentsScene. parseFeedList turns the response into
 * FeedItem objects and records the next lastTime and page key, and onPageLoaded moves the cursor
 * to the last real feed. onPrepare first shows the response cached under getCacheKey, and
 * onResponse overwrites that cache after each load. An item with feed id -1 is appended by
 * loadMore and stripped in onDataLoaded, and filterDuplicates keeps feed ids unique across pages.
 * Like, comment and delete-comment requests carry a parameter map to callbacks, which patch the
 * matching FeedItem and rebind only its view through refreshItem.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.immersionvideo.FeedBizInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.DeleteCommentScene;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SquareTagMomentsScene;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.moment.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment2.circle.FeedRecommendCircleView;
import com.tencent.gamehelper.ui.moment2.feed.FeedRecommendUsersView;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerAdapter;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.SimpleCacheUtils;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注动态列表adapter
 */
public class FocusMomentRecyclerAdapter extends FeedRecyclerAdapter<IMomentFeedItem, BaseFeedViewHolder> {

    /**
     * Time anchor sent with each request: reset to 0 when cursor is 0, then replaced by
     * pendingLastTime or by the last feed's f_time.
     */
    protected long lastFeedTime;
    /**
     * lastTime from the most recent parsed response, or -1 when there is none; while it is not -1,
     * buildRequest uses it in place of lastFeedTime.
     */
    private long pendingLastTime = -1;

    public FocusMomentRecyclerAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView, contextWrapper);
        // pendingCount is seeded with the same page size.
        this.batchSize = MomentConfig.getMomentPageSize();
        this.pendingCount = this.batchSize;
    }

    /**
     * Scans from the end so that trailing entries that are not FeedItem are skipped; returns null
     * when the list holds no FeedItem at all.
     */
    private FeedItem getLastFeedItem() {
        for (int i = items.size() - 1; i >= 0; --i) {
            IMomentFeedItem item = items.get(i);
            if (item instanceof FeedItem) {
                return (FeedItem) item;
            }
        }
        return null;
    }

    @Override
    public int getRawItemType(int position) {
        // A null list or an out-of-range position falls back to type 0.
        if (position >= 0 && items != null && position < items.size()) {
            IMomentFeedItem item = items.get(position);
            // Items with feed id -1, such as the one loadMore appends, always render as type 0
            // whatever their own item type says.
            if (item.getFeedId() == -1) {
                return 0;
            }
            return item.getItemType();
        }
        return 0;
    }

    @Override
    public BaseNetScene buildRequest() {
        // Cursor 0 means the first page, so the time anchor starts from 0. A stored
        // pendingLastTime still wins: if the last parse recorded 500, the request carries 500 even
        // right after this reset.
        if (cursor == 0) {
            lastFeedTime = 0;
        }

        // 解析数据时记录的lastTime优先用于翻页
        if (pendingLastTime != -1) {
            lastFeedTime = pendingLastTime;
        }
        // pageKey here is the value from the last network parse; parsing the cache never changes
        // it.
        BaseNetScene scene = new SquareTagMomentsScene(contextWrapper.gameId, contextWrapper.friendUserId, cursor, lastFeedTime, "", pageKey);
        return scene;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        String cacheKey = getCacheKey();
        // The cache holds a full response string, so its "data" object is parsed with the cache
        // flag set and replaces the whole list. Bad or missing JSON is swallowed, and the list
        // stays as super.onPrepare left it.
        String data = (String) SimpleCacheUtils.loadObject(activity, cacheKey);
        if (data != null) {
            try {
                JSONObject respJson = new JSONObject(data);
                List<IMomentFeedItem> cache = parseFeedList(respJson.getJSONObject("data"), true);
                clear();
                addItems(cache);
                notifyDataSetChanged();
                TLog.d(getClass().getSimpleName(), "initData key=" + cacheKey + " size:" + cache.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Parsing the cache set pendingLastTime, so it is cleared here to keep a cached lastTime
        // from steering the next request.
        pendingLastTime = -1;
    }

    @Override
    public boolean checkHasMore(List<IMomentFeedItem> rawItems, JSONObject respJson) {
        // A missing field reads as -1 and is then inferred: a non-empty raw page gives 1, an empty
        // one gives 0. The result is true only when hasMore is 0. For example, no field and 0 raw
        // items returns true.
        int hasMore = respJson.optInt("hasMore", -1);
        Log.d("FocusMomentRecycler", "isScrollOver:" + hasMore);
        if (hasMore == -1) {
            hasMore = rawItems.size() > 0 ? 1 : 0;
        }
        Log.d("FocusMomentRecycler", "isScrollOver:" + hasMore);
        return hasMore == 0;
    }

    /**
     * 可见区域变化时仅把偏移最小的Feed设置为可见态，其他设为非可见态
     */
    @Override
    public void onVisibleRangeChanged(int first, int last) {
        // 先遍历找到偏移最小的位置
        int count = last - first;
        // Child index and smallest positive center offset found so far; -1 means none yet.
        int targetIndex = -1;
        int targetCenter = -1;
        // Walks last-first+1 children by child index. Both FeedItemView classes are judged the
        // same way: only offsets above 0 qualify, and the smallest wins. Offsets 120, 40 and -10
        // select child 1.
        for (int i = 0; i <= count; i++) {
            View view = recyclerView.getChildAt(i);
            if (view == null) {
                continue;
            }
            if (view instanceof FeedItemView) {
                FeedItemView feedItemView = (FeedItemView) view;
                int center = feedItemView.getCenterOffset();
                if (center > 0 && (targetCenter < 0 || center < targetCenter)) {
                    targetCenter = center;
                    targetIndex = i;
                }
            } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                com.tencent.gamehelper.ui.moment2.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view;
                int center = feedItemView.getCenterOffset();
                if (center > 0 && (targetCenter < 0 || center < targetCenter)) {
                    targetCenter = center;
                    targetIndex = i;
                }
            }
        }

        // If no child reports a positive offset, every view keeps its current visibility state.
        if (targetIndex < 0) {
            return;
        }

        // 重新遍历所有Feed，将选中位置的Feed设为可见态，其他为非可见态
        for (int i = 0; i <= count; i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null) {
                if (view instanceof FeedItemView) {
                    FeedItemView feedItemView = (FeedItemView) view;
                    if (i == targetIndex) {
                        feedItemView.onVisibilityChanged(true);
                    } else {
                        feedItemView.onVisibilityChanged(false);
                    }
                } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                    com.tencent.gamehelper.ui.moment2.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view;
                    if (i == targetIndex) {
                        feedItemView.onVisibilityChanged(true);
                    } else {
                        feedItemView.onVisibilityChanged(false);
                    }
                }
            }
        }
    }

    @Override
    public void onItemsFetched(List<IMomentFeedItem> items) {
        super.onItemsFetched(items);
        // Runs after the base call and removes, in place from the fetched list, entries whose feed
        // id is already in this.items.
        filterDuplicates(this.items, items);
    }

    @Override
    public void onDataLoaded() {
        if (items.size() == 0) {
            return;
        }
        // Removes every feed id -1 item once loading ends; iterator.remove is used so the list can
        // shrink during the walk.
        Iterator<IMomentFeedItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getFeedId() == -1) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public List<IMomentFeedItem> parseFeedList(JSONObject respJson, boolean fromLoaclCache) {
        ArrayList<IMomentFeedItem> list = new ArrayList<>();
        try {
            // "list" is required. If it is missing, the JSONException is caught below and an empty
            // list is returned, with pendingLastTime and pageKey left as they were.
            JSONArray feeds = respJson.getJSONArray("list");
            JSONObject momentCardConf = respJson.optJSONObject("momentCardConf");
            String postback = respJson.optString("postback");
            if (momentCardConf == null) {
                // Falls back to the card config kept in game settings when the response carries
                // none.
                momentCardConf = GameSettingCacheManager.getJsonObject("momentCardConf");
            }
            // Recorded for every parse, cached or not; -1 when absent, which buildRequest treats
            // as no override.
            pendingLastTime = respJson.optLong("lastTime", -1);
            Log.d("FocusMomentRecycler", "setLastTime:" + pendingLastTime + ", fromCache:" + fromLoaclCache + ", data:" + respJson);
            String circleNamePos = "";
            ArrayList<String> interactBtns = new ArrayList<>();
            // circleNamePos and the single interactBtns list are shared by every feed from this
            // response.
            if (momentCardConf != null) {
                circleNamePos = momentCardConf.optString("circleNamePos");
                JSONArray interactBtnsJson = momentCardConf.optJSONArray("interactBtns");
                if (interactBtnsJson != null) {
                    for (int i = 0; i < interactBtnsJson.length(); i++) {
                        interactBtns.add(interactBtnsJson.getString(i));
                    }
                }
            }
            for (int i = 0; i < feeds.length(); i++) {
                FeedItem feed = FeedItem.initFromJson(feeds.getJSONObject(i));
                feed.circleNamePos = circleNamePos;
                feed.interactBtns = interactBtns;
                // Each feed gets its own copy of postback with "slot" set to its index in the raw
                // array. For example, {"a":1} becomes {"a":1,"slot":2} for the third entry.
                // Indexes count feeds that are dropped later, and postback that is not valid JSON
                // is ignored.
                if (!TextUtils.isEmpty(postback)) {
                    try {
                        JSONObject ret = new JSONObject(postback);
                        ret.put("slot", i);
                        feed.postback = ret.toString();
                    } catch (Exception ignored) {}
                }
                feed.parseFeedData();
                FeedBizInfo.attachBizInfo(1, contextWrapper.friendUserId, 0L, 0L, 0L, 0, 0L, feed);
                // An entry is dropped only when all three hold: user id below 1, name null or the
                // text "null", and empty content.
                if (feed.f_userId < 1 && (feed.f_name == null || "null".equalsIgnoreCase(feed.f_name)) && TextUtils.isEmpty(feed.f_content)) {
                    // do nothing, data exception
                } else {
                    list.add(feed);
                }
            }

            // Only network responses advance the page key.
            if (!fromLoaclCache) {
                this.pageKey = respJson.optString("page");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Pages after the first lose feeds whose ids are already listed; the first page (cursor 0)
        // is not filtered.
        if (cursor != 0) {
            filterDuplicates(this.items, list);
        }

        return list;
    }

    @Override
    public void onResponse(final JSONObject response, Object scene) {
        super.onResponse(response, scene);
        // Every response, including later pages, overwrites the cache, so onPrepare shows the most
        // recent response rather than the first page. The write is handed to ThreadPool.executeDelayed with a
        // value of 1000 instead of running inline.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                String key = getCacheKey();
                SimpleCacheUtils.saveObject(activity, response.toString(), key);
            }
        }, 1000);
    }

    @Override
    public void onPageLoaded() {
        // Sets loadMode to 1 after any page. An empty list resets paging to the first page.
        // Otherwise the cursor becomes the last FeedItem's feed id and the time becomes its
        // f_time; if no FeedItem exists, both keep their values.
        int size = items.size();
        loadMode = 1;
        if (size <= 0) {
            cursor = 0;
            lastFeedTime = 0;
        } else {
            FeedItem feed = getLastFeedItem();
            if (feed != null) {
                cursor = feed.f_feedId;
                lastFeedTime = feed.f_time;
            }
        }
    }

    @Override
    public void onShare(FeedItem item) {
        // Sends a like toggle: f_isLike 0 requests like=1, and any other value requests 0.
        int like;
        if (item.f_isLike == 0) {
            like = 1;
        } else {
            like = 0;
        }
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // For CF-type gather games with a positive sub game id, the role is that sub game's main
        // role; a null role sends roleId 0.
        if (GameManager.isCFTypeGatherGame()) {
            int currentSubGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (currentSubGameId > 0) {
                currentRole = RoleManager.getInstance().getMainRoleByGameId(currentSubGameId);
            }
        }
        long roleId;
        if (currentRole == null) {
            roleId = 0;
        } else {
            roleId = currentRole.f_roleId;
        }
        BaseNetScene scene = createLikeRequest(item, like, roleId);
        // The callback and its parameter map are attached only when FeedManager does not already
        // hold this feed id. Otherwise the request goes out without them, and this adapter does
        // not update the item from the result. likeCallback casts the values as Long, Long and
        // Integer, so their types must stay as written here.
        if (!FeedManager.getInstance().existItem(item.getFeedId())) {
            scene.setCallback(likeCallback);
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("roleId", roleId);
            bundle.put("momentId", item.getFeedId());
            bundle.put("type", like);
            scene.setObject(bundle);
        }
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void removeFeedById(long itemId) {
        // Non-positive ids are ignored. Only the first match is removed, using the index captured
        // now, on the UI thread; nothing happens when activity is null.
        if (itemId <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            IMomentFeedItem item = items.get(i);
            if (item instanceof FeedItem) {
                FeedItem feed = (FeedItem) item;
                if (feed.getFeedId() == itemId) {
                    if (activity == null) {
                        return;
                    }
                    final int position = i;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.remove(position);
                            notifyDataSetChanged();
                        }
                    });

                    break;
                }
            }
        }
    }

    @Override
    public void onAddFriend(long fUserId) {
    }

    /**
     * For tagid 5, gameId 20001, income type 2 and friend 0, the key is "moment_cache520001_2_0";
     * onPrepare and onResponse must build the same key.
     */
    protected String getCacheKey() {
        return new StringBuilder("moment_cache").append(contextWrapper.tagid).append("_").append(contextWrapper.gameId).append("_").append(contextWrapper.momentIncomeType).append("_").append(contextWrapper.friendUserId).toString();
    }

    protected BaseNetScene createAddCommentRequest(long feedId, CommentItem commentItem) {
        return new CommentAddScene(commentItem, contextWrapper.gameId, feedId);
    }

    /**
     * Linear search that returns the first FeedItem with this id, or null; entries that are not
     * FeedItem are skipped.
     */
    public FeedItem findFeedItem(long feedId) {
        for (IMomentFeedItem item : items) {
            if (item instanceof FeedItem) {
                FeedItem feed = (FeedItem) item;
                if (feed.getFeedId() == feedId) {
                    return feed;
                }
            }
        }
        return null;
    }

    protected BaseNetScene createLikeRequest(FeedItem item, int like, long roleId) {
        return new MomentLikeScene(item.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, item.getFeedId(), like);
    }

    /**
     * A null list is replaced with an empty one. A position equal to size appends, and any
     * position outside 0..size is ignored, although the adapter is still notified.
     */
    public void insertItem(int position, FeedItem item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (position >= 0 && position <= items.size()) {
            items.add(position, item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder2(BaseFeedViewHolder holder, int position) {
        IMomentFeedItem feedItem = items.get(position);
        holder.bind(feedItem);
    }

    @Override
    public BaseFeedViewHolder createItem(ViewGroup parent, int viewType) {
        BaseFeedViewHolder baseFeedViewHolder;
        // Types 0 and 1 both get FeedViewHolder. Type 0 uses feedItemLayout without setupViews.
        // Type 1 uses the new layout when momentUIType is 1 and the legacy one otherwise, and
        // calls setupViews on either. Types 2, 3 and 4 build full-width views in code, and any
        // other type gets a bare TextView.
        if (viewType == 0 || viewType == 1) {
            View feedview;
            if (viewType == 0) {
                feedview = LayoutInflater.from(activity).inflate(MomentIdRes.feedItemLayout, parent, false);
            } else {
                if (contextWrapper.momentUIType == 1) {
                    feedview = LayoutInflater.from(activity).inflate(MomentIdRes.feedItemNewLayout, parent, false);
                    ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) feedview).setupViews(activity, contextWrapper);
                } else {
                    feedview = LayoutInflater.from(activity).inflate(MomentIdRes.feedItemLegacyLayout, parent, false);
                    ((FeedItemView) feedview).setupViews(activity, contextWrapper);
                }
            }
            baseFeedViewHolder = new FeedViewHolder(feedview);
        } else if (viewType == 2) {
            FeedRecommendCircleView feedCircleView = new FeedRecommendCircleView(activity);
            feedCircleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            baseFeedViewHolder = new FeedViewRecommendCircleHolder(feedCircleView);
        } else if (viewType == 4) {
            CommonDownLoadView commonDownLoadView = new CommonDownLoadView(activity);
            commonDownLoadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            baseFeedViewHolder = new FeedViewRecommendDownloadHolder(commonDownLoadView);
        } else if (viewType == 3) {
            FeedRecommendUsersView feedRecommendUsersView = new FeedRecommendUsersView(activity);
            feedRecommendUsersView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            baseFeedViewHolder = new FeedViewRecommendUserHolder(feedRecommendUsersView);
        } else {
            baseFeedViewHolder = new BaseFeedViewHolder(new TextView(activity));
        }
        return baseFeedViewHolder;
    }

    @Override
    public void onComment(FeedItem item) {
        // Navigates with the feed author's id and jump type; no comment request is sent from here.
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, item.f_userId, item.f_jumpType);
    }

    @Override
    public void onReport(FeedItem item) {
    }

    @Override
    public void onBlack(final long fUserId) {
        // The block is sent only when the user confirms. Showing the dialog casts activity to
        // BaseActivity, so a different Activity type throws ClassCastException.
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirmColor);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.blockConfirmText));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentNavigator.addBlack(fUserId);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    public void updateFollowState(JSONObject respJson) {
        long userId = respJson.optLong("userId");
        // follow is normalized to 1 or 0. For each feed by this user: follow 1 clears f_canAdd and
        // takes showFollowedButton from the response (default true); unfollowed with f_isShowGZ 1
        // sets f_canAdd and hides the button; every other case clears both. The whole list is
        // notified even when nothing matched.
        int follow = respJson.optInt("follow") == 1 ? 1 : 0;
        boolean showFollowedButton = respJson.optBoolean("showFollowedButton", true);

        for (IMomentFeedItem item : items) {
            if (item instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) item;
                if (feedItem.f_userId == userId) {
                    if (follow == 1) {
                        feedItem.f_canAdd = 0;
                        feedItem.showFollowedButton = showFollowedButton;
                    } else if (follow == 0 && feedItem.f_isShowGZ == 1) {
                        feedItem.f_canAdd = 1;
                        feedItem.showFollowedButton = false;
                    } else {
                        feedItem.f_canAdd = 0;
                        feedItem.showFollowedButton = false;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onStatusChange(long f_userId, int momentOpcode) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, f_userId, momentOpcode);
    }

    /**
     * Acts only on success (netType 0, errCode 0) with a parameter map. It applies the like
     * locally with the map's role and type, then refreshes with target type 2.
     */
    private SceneResultListener likeCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int netType, int errCode, String errMsg, JSONObject responseJson, Object callbackObject) {
            if (netType == 0 && errCode == 0) {
                if(callbackObject == null ){
                    return;
                }
                Map<String, Object> parameters = (Map<String, Object>) callbackObject;
                long roleId = (long)parameters.get("roleId");
                long momentId = (long)parameters.get("momentId");
                int like = (int)parameters.get("type");
                FeedItem feed = findFeedItem(momentId);
                if (feed != null) {
                    feed.addOrRemoveLike(like, contextWrapper.userId, roleId, contextWrapper.nickName);
                    refreshItem(feed, 2);
                }
            }
        }
    };

    /**
     * On success, the new comment id comes from the response's data.commentId and the comment is
     * added to the feed before a type 3 refresh; a missing data object is only printed.
     */
    private SceneResultListener commentCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int netType, int errCode, String errMsg, JSONObject responseJson, Object callbackObject) {
            if (netType == 0 && errCode == 0 && callbackObject != null) {
                Map<String, Object> parameters = (Map<String, Object>) callbackObject;
                long momentId = (long) parameters.get("momentId");
                CommentItem comment = (CommentItem) parameters.get("comment");
                FeedItem feed = findFeedItem(momentId);
                if (feed != null && comment != null) {
                    try {
                        JSONObject result = responseJson.getJSONObject("data");
                        feed.addComment(JsonUtils.getLong(result, "commentId"), comment);
                        refreshItem(feed, 3);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Removal uses the stored comment's rootCommentId and replyTotal along with its id, then a
     * type 3 refresh.
     */
    private SceneResultListener deleteCommentCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int netType, int errCode, String errMsg, JSONObject responseJson, Object callbackObject) {
            if (netType == 0 && errCode == 0) {
                Map<String,Object> parameters = (Map<String,Object>)callbackObject;
                long momentId = (long)parameters.get("momentId");
                long commentId = (long)parameters.get("commentId");
                CommentItem comment = (CommentItem) parameters.get("comment");
                FeedItem feed = findFeedItem(momentId);
                if (feed != null) {
                    feed.deleteComment(commentId, comment.rootCommentId, comment.replyTotal);
                    refreshItem(feed, 3);
                }
            }
        }
    };

    @Override
    public void onStatusCheck(int gameId, long feedId) {
        // Reuses the listed FeedItem when its f_feedId matches and otherwise creates a blank one.
        // In both cases game and feed id are written before the detail screen opens, so a listed
        // item's f_gameId is overwritten in place.
        FeedItem item = null;
        if (items != null) {
            for (Object feed : items) {
                if (feed instanceof FeedItem && ((FeedItem) feed).f_feedId == feedId) {
                    item = (FeedItem) feed;
                    break;
                }
            }
        }
        if (item == null) {
            item = new FeedItem();
        }
        item.f_gameId = gameId;
        item.f_feedId = feedId;
        if (activity != null) {
            SingleMomentActivity.startDetail(activity, contextWrapper.scene, 3, item);
        }
    }

    @Override
    public void onCircleDelete(long feedId, CommentItem commentItem) {
        // Same rule as likes: the callback and map are attached only when FeedManager does not
        // hold the feed id.
        BaseNetScene scene = new DeleteCommentScene(contextWrapper.gameId, contextWrapper.userId, feedId, commentItem);
        if (!FeedManager.getInstance().existItem(feedId)) {
            scene.setCallback(deleteCommentCallback);
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("momentId", feedId);
            bundle.put("commentId", commentItem.commentId);
            bundle.put("comment", commentItem);
            scene.setObject(bundle);
        }
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public void onCircleAction(long feedItemId, CommentItem commentItem) {
        // The request comes from createAddCommentRequest, which subclasses can override; the
        // callback is attached under the same FeedManager rule.
        BaseNetScene scene = createAddCommentRequest(feedItemId, commentItem);
        if (!FeedManager.getInstance().existItem(feedItemId)) {
            scene.setCallback(commentCallback);
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("momentId", feedItemId);
            bundle.put("comment", commentItem);
            scene.setObject(bundle);
        }
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Finds the listed feed with the same id and calls parseFeedData for targetType on the calling
     * thread. Then, on the UI thread, it copies into the listed instance with setAlter and rebinds
     * only the operation and comment area of the view at that position. If the view is not found,
     * only the data changes. The callbacks here pass the listed instance itself.
     */
    public void refreshItem(IMomentFeedItem item, final int targetType) {
        if (item instanceof FeedItem) {
            FeedItem newFeed = (FeedItem) item;
            for (int i = 0; i < items.size(); ++i) {
                IMomentFeedItem oldItem = items.get(i);
                if (oldItem instanceof FeedItem) {
                    FeedItem oldFeed = (FeedItem) oldItem;
                    if (newFeed.getFeedId() == oldFeed.getFeedId()) {
                        final FeedItem finalOldFeed = oldFeed;
                        final FeedItem finalNewFeed = newFeed;
                        newFeed.parseFeedData(targetType);
                        if (activity == null) {
                            return;
                        }
                        final int position = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finalOldFeed.setAlter(finalNewFeed, targetType);
                                View view = findItemView(position);
                                if (view != null) {
                                    if (view instanceof FeedItemView) {
                                        ((FeedItemView) view).bindOperateAndComments(finalOldFeed, targetType);
                                    } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                                        ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).bindOperateAndComments(finalOldFeed, targetType);
                                    }
                                }
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void loadMore() {
        // Refuses to add a second item with feed id -1 when the last item already is one. The
        // appended item renders as type 0 and is removed by onDataLoaded.
        if (items.size() > 0) {
            IMomentFeedItem item = items.get(items.size() - 1);
            if (item.getFeedId() == -1) {
                return;
            }
        }
        FeedItem progressItem = new FeedItem();
        progressItem.f_feedId = -1;
        items.add(progressItem);
        notifyDataSetChanged();
    }

    /**
     * The set is seeded with origin's ids, and add returns false for any id already seen. This
     * removes target entries that repeat origin and also later repeats within target: origin {1,2}
     * and target [2,3,3] leave [3]. A null or empty list on either side does nothing.
     */
    public void filterDuplicates(List<IMomentFeedItem> origin, List<IMomentFeedItem> target) {
        if (origin == null || target == null || origin.isEmpty() || target.isEmpty()) {
            return;
        }
        Iterator<IMomentFeedItem> iterator = target.iterator();
        Set<Long> feedIds = new HashSet<>();

        for (int i = 0; i < origin.size(); ++i) {
            feedIds.add(origin.get(i).getFeedId());
        }
        while (iterator.hasNext()) {
            IMomentFeedItem item = iterator.next();
            boolean res = feedIds.add(item.getFeedId());
            if (!res) {
                iterator.remove();
            }
        }
    }
}
