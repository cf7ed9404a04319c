/*
 * Runs the recommended-moments feed list: it builds paged requests, parses server pages into feed
 * items with ads inserted, and binds them to rows of several view types. Paging state flows in a
 * loop: parseFeedList stores the page, lastflag and adNextIndex tokens from each response,
 * saveRecommendConfig persists page and lastflag, and restoreCachedPaging reads them back inside
 * buildRequest. onPageLoaded sets the cursor for the next request. Each raw response is cached per
 * context and replayed by onPrepare before the network returns. Like and comment actions are sent
 * as scenes whose callbacks find the item by feed id and refresh its row through refreshItem on
 * the UI thread.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.immersionvideo.FeedBizInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecAdItem;
import com.tencent.gamehelper.model.RecomFeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.moment.stat.AppActionType;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.DeleteCommentScene;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SquareRecommendMomentsScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.storage.RecommandFeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.moment.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment2.feed.RecUserCardView;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerAdapter;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.SimpleCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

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
 * Row types come from getRawItemType: 0 is the load-more placeholder, 1 is an ordinary moment,
 * 1001 is an ad, 1002 is a row of user cards, 1003 is the bottom tips row, and 100 is the fallback
 * for out-of-range positions; createItem inflates a layout for each.
 */
public class RecomMomentRecyclerAdapter extends FeedRecyclerAdapter<FeedItem, FeedViewHolder> {
    protected static final String logTag = "RecomMomentRecyclerAdapter";

    /**
     * Opaque paging tokens taken from the last parsed page and sent back in the next request;
     * restoreCachedPaging can overwrite them from the persisted config, or blank them.
     */
    protected String page;
    protected String lastFlag;
    protected String restartFlag;
    /**
     * Time of the last ordinary moment in the list, paired with cursor; buildRequest forces it to
     * 0 whenever cursor is 0.
     */
    protected long lastFeedTime;
    /**
     * The four recommend fields hold the latest page's values. parseFeedList copies them into each
     * item, and onBindViewHolder3 sends them with exposure reports for items whose isFromRecommend
     * is 1.
     */
    protected String recommendParams;
    protected String recommendId;
    protected String recommendModel;
    protected String recommendAlgorithm;
    /**
     * Ad offset returned by the server with adList and sent with the next request; it stays
     * unchanged when a page has no ads.
     */
    protected int adNextIndex;

    public RecomMomentRecyclerAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView, contextWrapper);
        // pendingCount equals batchSize, so checkHasMore treats a page shorter than one full batch
        // as the last one when the server omits hasMore.
        this.batchSize = MomentConfig.getMomentPageSize();
        this.pendingCount = this.batchSize;
        this.adNextIndex = 0;
    }

    private String getCacheKey() {
        // The key joins tag id, game id, income type and friend user id, so each distinct feed
        // context keeps its own cached response in onResponse and onPrepare.
        String key =
                "recomm_moment_cache_" + this.contextWrapper.tagid + "_" + this.contextWrapper.gameId + "_" + this.contextWrapper.momentIncomeType + "_" + this.contextWrapper.friendUserId;
        return key;
    }

    private void saveRecommendConfig(String page, String
            lastflag) {
        // Stores page and lastflag with the current time; restoreCachedPaging later uses saveTime
        // to discard the tokens after 24 hours.
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
            object.put("lastflag", lastflag);
            object.put("saveTime", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Deletes the recommendConfig entry from MmkvPrefs, then writes the
        // recommend_moment_config cache, which is the one restoreCachedPaging reads.
        MmkvPrefs.getDefault().remove2("recommendConfig");
        SimpleCacheUtils.saveJson(AppContextHolder.getContext(), object, "recommend_moment_config");
    }

    @Override
    public int getRawItemType(int position) {
        // The check is by feed id first, then by type: an id of -1 is the placeholder, an id of 7
        // maps to the tips row, and types below 1000 share one layout. Higher types such as 1001
        // and 1002 are returned as-is, so the type value doubles as the view type.
        if (position >= 0 && position < items.size()) {
            FeedItem item = items.get(position);
            if (item.f_feedId == -1) {
                return 0;
            } else if (item.f_feedId == 7) {
                return 1003;
            } else if (item.f_type < 1000) {
                return 1;
            } else {
                return item.f_type;
            }
        }
        return 100;
    }

    @Override
    public BaseNetScene buildRequest() {
        // A cursor of 0 means a fresh load from the top, so the time anchor is reset together with
        // the read-id filter below.
        lastFeedTime = cursor == 0 ? 0 : lastFeedTime;
        // Ids of moments already shown are sent so the server can exclude them; on a fresh load
        // (cursor 0) the filter is emptied.
        String removIds = RecommandFeedManager.getInstance().getHasReadedFeedIds();
        if (TextUtils.isEmpty(removIds) || cursor == 0) {
            removIds = "";
        }
        // restartFlag is stored by parseFeedList from the previous response. A value of "1", or
        // the older "true", wipes the local read history and clears the exclusion list. Any other
        // value, such as "0", an empty string or an unparsable text, leaves it alone.
        restartFlag = MmkvPrefs.getDefault().getString4("restartFlag");
        if (!TextUtils.isEmpty(restartFlag)) {
            int restartValue = NumberUtils.parseIntOrDefault(restartFlag, -1);
            if (restartValue == -1 && "true".equals(restartFlag)) {
                restartValue = 1;//旧的true值视为1
            }
            if (restartValue == 1) {
                RecommandFeedManager.getInstance().deleteAll();
                removIds = "";
            }
        }
        // Runs after the restart check and just before the scene is built, so the persisted page
        // and lastflag, or blanks if they are older than 24 hours, replace whatever the last parse
        // left in the fields.
        restoreCachedPaging();
        return new SquareRecommendMomentsScene(contextWrapper.gameId, loadMode, cursor, lastFeedTime, removIds, page, lastFlag, adNextIndex);
    }

    @Override
    public void onPrepare() {
        // Shows the last cached response at once, keyed the same way onResponse saved it. A
        // corrupt cache is caught and ignored, leaving the list as the superclass prepared it.
        super.onPrepare();
        String key = getCacheKey();
        String cache = (String) SimpleCacheUtils.loadObject(activity, key);
        if (cache != null) {
            try {
                JSONObject object = new JSONObject(cache);
                // clear keeps items with type above 1000, so cached moments are added after any
                // retained ads or user cards.
                List<FeedItem> rawData = parseFeedList(object.getJSONObject("data"), true);
                this.clear();
                addItems(rawData);
                notifyDataSetChanged();
                TLog.d(this.getClass().getSimpleName(), "initData key=" + key + " size:" + rawData.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean checkHasMore(List items, JSONObject result) {
        // The result is true when the server's hasMore is 0. When the field is missing, the item
        // count decides: with a batch size of 10, 7 items gives 0 and therefore true, and 10 items
        // gives 1 and therefore false.
        int hasMore = result.optInt("hasMore", -1);
        if (hasMore == -1) {
            hasMore = items.size() < pendingCount ? 0 : 1;
        }
        return hasMore == 0;
    }

    //选取用户可视区域，只有区域内最靠近顶部的视频能够播放
    @Override
    public void onVisibleRangeChanged(int startIndex, int endIndex) {
        // Child indexes run from 0 to count inclusive, matching the visible range. Only videos
        // with a positive top offset count. For example, tops of -30, 120 and 400 make the child
        // at 120 the only one set to autoplay. Both FeedItemView classes are handled the same way.
        int count = endIndex - startIndex;
        int minPos = -1;
        int mainIndex = -1;
        for (int i = 0; i <= count; i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null) {
                if (view instanceof FeedItemView) {
                    int pos = ((FeedItemView) view).getVideoTop();
                    if (pos > 0) {
                        if (minPos < 0 || pos < minPos) {
                            minPos = pos;
                            mainIndex = i;
                        }
                    }
                } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                    int pos = ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).getVideoTop();
                    if (pos > 0) {
                        if (minPos < 0 || pos < minPos) {
                            minPos = pos;
                            mainIndex = i;
                        }
                    }
                }
            }
        }
        // When no child has a positive video top, the autoplay flags are left untouched rather
        // than all being turned off.
        if (mainIndex >= 0) {
            for (int j = 0; j <= count; ++j) {
                View view = recyclerView.getChildAt(j);
                if (view != null) {
                    if (view instanceof FeedItemView) {
                        if (j == mainIndex) {
                            ((FeedItemView) view).setAutoPlay(true);
                        } else {
                            ((FeedItemView) view).setAutoPlay(false);
                        }
                    } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                        if (j == mainIndex) {
                            ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).setAutoPlay(true);
                        } else {
                            ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).setAutoPlay(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // Returns to the first-load mode and clears the finished flag; cursor and lastFeedTime are
        // not touched here.
        loadMode = 0;
        finished = false;
    }

    @Override
    public void onItemsFetched(List items) {
        super.onItemsFetched(items);
        // Runs after the superclass has handled the fetched list and removes, in place, incoming
        // moments whose ids are already shown, so duplicates across pages are dropped.
        mergeDeduplicated(this.items, items);
    }

    /**
     * 数据加载完毕通知
     */
    @Override
    public void onDataLoaded() {
        // Removes the load-more placeholder that loadMore appended, but only when it is still the
        // last item.
        if (items.size() != 0) {
            FeedItem item = items.get(items.size() - 1);
            if (item.f_feedId == -1) {
                items.remove(item);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public List<FeedItem> parseFeedList(JSONObject data, boolean ignoreRecommFlow) {
        JSONArray array;
        List<FeedItem> result = new ArrayList<>();
        List<RecomFeedItem> feedItems = new ArrayList<>();
        try {
            array = data.getJSONArray("list");
            // Every recommend field, and the paging fields unless a cached response is being
            // replayed, are overwritten from the response, and missing keys become empty strings.
            // The restart flag is written synchronously so the next buildRequest reads it.
            if (!ignoreRecommFlow) {
                page = data.optString("page");
                restartFlag = data.optString("restart");
                MmkvPrefs.getDefault().putStringSync("restartFlag", restartFlag);
                lastFlag = data.optString("lastflag");
            }
            recommendAlgorithm = data.optString("recommend_algorithm");
            recommendModel = data.optString("recommend_model");
            recommendId = data.optString("recommend_id");
            recommendParams = data.optString("recommend_parms");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                FeedItem feedItem = FeedItem.initFromJson(object);
                feedItem.parseFeedData();
                // Each parsed moment is marked as recommended and stamped with the page's
                // algorithm values; a parallel RecomFeedItem list is built for storage.
                feedItem.f_recommand = 1;
                feedItem.recommandAlg = recommendAlgorithm;
                feedItem.recommandId = recommendId;
                feedItem.recommandModel = recommendModel;
                feedItem.recommandParm = recommendParams;
                FeedBizInfo.attachBizInfo(7, 0, 0, 0, 0, 0, 0, feedItem);
                result.add(feedItem);

                RecomFeedItem recomFeedItem = toRecomFeedItem(feedItem);
                feedItems.add(recomFeedItem);
            }
        } catch (JSONException e) {
            // A malformed list stops parsing at that element. The items parsed so far are still
            // saved, returned, and used for ad insertion.
            e.printStackTrace();
        }
        // Persists the tokens even when parsing failed part-way, so the next request resumes from
        // this page's position.
        if (!ignoreRecommFlow) {
            saveRecommendConfig(page, lastFlag);
        }
        RecommandFeedStorage.getInstance().addOrUpdateList(feedItems);
        array = data.optJSONArray("adList");
        if (array != null && array.length() > 0) {
            adNextIndex = data.optInt("adNextIndex");
            List<RecAdItem> adList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                RecAdItem adItem = RecAdItem.initFromJson(array.optJSONObject(i));
                if (adItem != null) {
                    adList.add(adItem);
                }
            }
            if (adList.size() > 0) {
                for (int i = 0; i < adList.size(); i++) {
                    RecAdItem adItem = adList.get(i);
                    // The offset i accounts for ads inserted earlier in the loop. For example,
                    // with 5 moments and two ads whose showIndex is 1, the first ad goes to index
                    // 1 and the second to index 2. An ad with showIndex 9 goes at the end.
                    if (adItem.showIndex + i < result.size()) {
                        result.add(adItem.showIndex + i, adItem);
                    } else {
                        result.add(adItem);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onResponse(final JSONObject object, Object userData) {
        super.onResponse(object, userData);
        // The full raw response is saved to disk on a pool thread one second after normal
        // handling, keyed by the current context; onPrepare reads it back as the initial list.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                String key = getCacheKey();
                SimpleCacheUtils.saveObject(activity, object.toString(), key);
            }
        }, 1000);
    }

    @Override
    public void onPageLoaded() {
        int size = items.size();
        // Switches to load-more mode; the cursor for the next request comes from the last ordinary
        // moment.
        loadMode = 1;
        if (size > 0) {
            //倒序查找最后一条普通动态
            int i = size - 1;
            // Walks back past items whose type is above 1000. For example, with [moment 50, moment
            // 51, ad 1001], the cursor becomes 51 and lastFeedTime becomes 51's time. If the list
            // holds only such items, the cursor stays as it was.
            while (i >= 0) {
                FeedItem feedItem = items.get(i);
                if (feedItem.f_type > 1000) {
                    i--;
                } else {
                    cursor = feedItem.f_feedId;
                    lastFeedTime = feedItem.f_time;
                    break;
                }
            }
        } else {
            cursor = 0;
            lastFeedTime = 0;
        }
    }

    @Override
    public void onShare(FeedItem feedItem) {
        // Toggles the like state: action 1 likes an item that is not yet liked, and action 0
        // unlikes one that is.
        int action = 0;
        int like = feedItem.f_isLike;
        if (like == 0) {
            action = 1;
        }
        Role role = AccountMgr.getInstance().getCurrentRole();
        // For the gathered game type, the main role of the current sub-game is used when a
        // sub-game id is set; otherwise the account's current role is used, and a missing role
        // sends roleId 0.
        if (GameManager.isCFTypeGatherGame()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        long roleId = role == null ? 0 : role.f_roleId;
        //发送动态点赞
        BaseNetScene scene = buildLikeRequest(feedItem, action, roleId);
        // The callback and its parameter map are attached only when FeedManager does not already
        // hold this moment; likeCallback reads roleId, momentId and type from that map.
        if (!FeedManager.getInstance().existItem(feedItem.f_feedId)) {
            scene.setCallback(likeCallback);
            Map<String, Object> sceneParams = new HashMap<>();
            sceneParams.put("roleId", roleId);
            sceneParams.put("momentId", feedItem.f_feedId);
            sceneParams.put("type", action);
            scene.setObject(sceneParams);
        }
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void removeItem(long f_feedId) {
        // Ids of zero or below are ignored, including the placeholder id of -1.
        if (f_feedId <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            if (item.f_feedId == f_feedId) {
                final int position = i;
                if (activity == null) {
                    return;
                }
                // The index is captured now and the removal runs later on the UI thread; only the
                // first match is removed.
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

    protected BaseNetScene buildAddCommentRequest(long momentId, CommentItem commentItem) {
        return new CommentAddScene(commentItem, contextWrapper.gameId, momentId);
    }

    /**
     * Linear search returning the first item with that id, or null. The callbacks use it to find
     * the row to update.
     */
    public FeedItem findItem(long feedId) {
        FeedItem item = null;
        for (FeedItem i : items) {
            if (i.f_feedId == feedId) {
                item = i;
                break;
            }
        }
        return item;
    }

    protected BaseNetScene buildLikeRequest(FeedItem feedItem, int action, long roleId) {
        return new MomentLikeScene(feedItem.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, feedItem.f_feedId, action);
    }

    protected RecomFeedItem toRecomFeedItem(FeedItem feedItem) {
        return RecomFeedItem.initFromObject(feedItem);
    }

    @Override
    public void onBindViewHolder3(FeedViewHolder holder, final int index) {
        // Views are bound by class first: either FeedItemView binds the moment, and other views
        // fall through to the ad and user-card branches by type. A placeholder, whose raw type is
        // 0, gets no binding.
        final FeedItem item = items.get(index);
        View view = holder.feedView;
        if (item.f_feedId == -1) {
            return;
        }
        if (getRawItemType(index) > 0) {
            if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).bindData(item, true);
            } else if (view instanceof FeedItemView) {
                ((FeedItemView) view).bindData(item);
            } else if (item.f_type == 1001) {
                // The HomePageFunction is stored as the view tag so the click listener set in
                // createItem can read it and route the jump.
                final RecAdItem adItem = (RecAdItem) item;
                view.setTag(adItem.homePageFunction);
                ImageView imageView = view.findViewById(MomentResIds.ad_icon);
                ImageLoader.displayImage(adItem.homePageFunction.icon, imageView);
            } else if (item.f_type == 1002) {
                final RecAdItem adItem = (RecAdItem) item;
                List<RecUserCardView> userCardViews = new ArrayList<>();
                userCardViews.add((RecUserCardView) view.findViewById(MomentResIds.user_card_1));
                userCardViews.add((RecUserCardView) view.findViewById(MomentResIds.user_card_2));
                userCardViews.add((RecUserCardView) view.findViewById(MomentResIds.user_card_3));
                // At most three cards are filled. For example, with 2 user infos, cards 1 and 2
                // are shown and card 3 is made invisible. Making it invisible rather than gone
                // keeps the row's width.
                int infoSize = adItem.recUserInfos == null ? 0 : adItem.recUserInfos.size();
                if (infoSize > 3) {
                    infoSize = 3;//作保护，防止服务器返回的个数超出控件个数
                }
                for (int i = 0; i < infoSize; i++) {
                    RecUserCardView userCardView = userCardViews.get(i);
                    userCardView.setVisibility(View.VISIBLE);
                    userCardView.bind(adItem.recUserInfos.get(i));
                }
                for (int i = infoSize; i < 3; i++) {//隐藏未填充的
                    RecUserCardView userCardView = userCardViews.get(i);
                    userCardView.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Each bind of an ordinary moment saves it again as a recommend record on a pool thread,
        // off the UI thread.
        if (item.f_type < 1000) {
            //缓存推荐动态
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    saveRecommendFeed(item);
                }
            });
        }
        // Every bind reports an exposure. Only items marked isFromRecommend carry the current
        // page's recommend values; all others report empty strings.
        if (item.isFromRecommend == 1) {
            FeedStatHelper.getInstance().reportBehaviorWithRecommend(contextWrapper.gameId, item, AppActionType.EXPOSURE,
                    recommendAlgorithm, recommendModel, recommendId, recommendParams);
        } else {
            FeedStatHelper.getInstance().reportBehaviorWithRecommend(contextWrapper.gameId, item, AppActionType.EXPOSURE,
                    "", "", "", "");
        }
    }

    @Override
    public void onAddFriend(long userId) {
    }

    @Override
    public FeedViewHolder createItem(ViewGroup parent, int viewType) {
        View view;
        // Moment rows use the moment2 layout when momentUIType is 1 and the older layout
        // otherwise; the view is set up once here and rebound in onBindViewHolder3.
        if (viewType == 0) {
            view = LayoutInflater.from(this.activity).inflate(MomentIdRes.feed_loading_item, parent, false);
        } else if (viewType == 1) {
            if (contextWrapper.momentUIType == 1) {
                view = LayoutInflater.from(this.activity).inflate(MomentIdRes.moment2_feed_item, parent, false);
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).setupViews(this.activity, this.contextWrapper);
            } else {
                view = LayoutInflater.from(this.activity).inflate(MomentIdRes.moment_feed_item, parent, false);
                ((FeedItemView) view).setupViews(this.activity, this.contextWrapper);
            }
        } else if (viewType == 1001) {
            view = LayoutInflater.from(this.activity).inflate(MomentIdRes.rec_ad_item, parent, false);
            final View clickView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before binding, or on a view whose tag is not a HomePageFunction, are
                    // ignored.
                    if (clickView.getTag() == null || !(clickView.getTag() instanceof
                            HomePageFunction)) {
                        return;
                    }
                    HomePageFunction function = (HomePageFunction) clickView.getTag();
                    JumpRouter.jumpWithJsonObject(activity, function.getJson());
                }
            });
        } else if (viewType == 1002) {
            view = LayoutInflater.from(this.activity).inflate(MomentIdRes.rec_user_item, parent, false);
        } else if (viewType == 1003) {
            view = LayoutInflater.from(this.activity).inflate(MomentIdRes.feed_bottom_tips_item, parent, false);
            Button button = (Button) view.findViewById(MomentResIds.tips_button);
            // The tips row button posts a lobby-jump event and is made visible here, since its
            // layout is shared with other bottom tips.
            button.setText("去发现");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_CIRCLE_JUMP_LOBBY, null);
                }
            });
            button.setVisibility(View.VISIBLE);
            TextView textView = view.findViewById(MomentResIds.tips_text);
            textView.setText("到底啦，去发现更多精彩吧！");
        } else {
            view = LayoutInflater.from(this.activity).inflate(MomentIdRes.feed_default_item, parent, false);
        }
        return new FeedViewHolder(view);
    }

    @Override
    public void onComment(FeedItem feedItem) {
        MomentNavigator.openMomentFromWrapper(activity, this.contextWrapper, feedItem.f_userId, feedItem.f_jumpType);
    }

    protected void restoreCachedPaging() {//恢复分页参数
        // Tokens older than 24 hours (86,400,000 ms) are blanked so paging restarts from the first
        // page. A config without saveTime reads as 0, which always exceeds that limit and is reset
        // too. With no saved config at all, the fields keep their current values.
        JSONObject object = SimpleCacheUtils.loadJson(AppContextHolder.getContext(), "recommend_moment_config");
        if (object != null) {
            page = object.optString("page");
            lastFlag = object.optString("lastflag");
            long saveTime = object.optLong("saveTime");
            long diff = (System.currentTimeMillis() - saveTime);
            if (diff > (1000 * 60 * 60 * 24)) {//24小时后，重置page,lastflag,回到第一页从头拉
                page = "";
                lastFlag = "";
            }
        }
    }

    @Override
    public void onStatusChange(long userId, int jumpType) {
        MomentNavigator.openMomentFromWrapper(activity, this.contextWrapper, userId, jumpType);
    }

    public void mergeDeduplicated(List<FeedItem> existItems, List<FeedItem> resultItems) {
        // Nothing is removed when either list is null or empty.
        if (existItems == null || resultItems == null || existItems.isEmpty() || resultItems.isEmpty()) {
            return;//没有数据无须处理
        }
        Iterator<FeedItem> iterator = resultItems.iterator();
        Set<Long> existItemHashSet = new HashSet<>();
        //把原始数据中数据加入到HashSet,便于后续添加时比对是否已经存在
        for (int i = 0; i < existItems.size(); i++) {
            TLog.v(logTag, String.format("原始数据中数据中 %d条动态", existItems.get(i).f_feedId));
            existItemHashSet.add(existItems.get(i).f_feedId);
        }
        while (iterator.hasNext()) {
            FeedItem item = iterator.next();
            if (item.f_type > 1000) {//跳过本地添加元素，广告，提示等
                continue;
            }
            // Set.add returns false for an id already present, so a duplicate within the same
            // incoming batch is also dropped. For example, with shown ids {5, 6} and incoming [6,
            // 7, 7], the result is [7]. Items with type above 1000 are never checked and never
            // added to the set.
            if (!existItemHashSet.add(item.f_feedId)) {//已重复的数据，丢弃
                TLog.v(logTag, String.format("返回的数据中 FeedItem 中第%d条动态是重复的", item.f_feedId));
                iterator.remove();
            }
        }
    }

    @Override
    public void loadMore() {//加载更多
        // Only one placeholder is kept at a time; onDataLoaded removes it once the page has
        // arrived.
        if (items.size() > 0) {//检测，避免加载更多按钮多次添加
            FeedItem lastItem = items.get(items.size() - 1);
            if (lastItem.f_feedId == -1) {
                return;
            }
        }
        FeedItem item = new FeedItem();
        item.f_feedId = -1;//加载更多，客户端添加一个虚拟的item,feedId为-1,并且在加载完毕后删除此对象
        items.add(item);
        notifyDataSetChanged();
    }

    protected void saveRecommendFeed(final FeedItem feedItem) {
        RecomFeedItem recomFeedItem = RecomFeedItem.initFromObject(feedItem);
        RecommandFeedManager.getInstance().saveRecommandFeed(recomFeedItem);
    }

    /**
     * 刷新item
     *
     * @param actionType 2-点赞，3-评论
     */
    public void refreshItem(final FeedItem feedItem, final int actionType) {
        // The incoming item is parsed first; then, on the UI thread, its changes are copied onto
        // the list's own instance and the visible row is refreshed. An off-screen row just gets
        // the updated data at its next bind.
        if (feedItem == null) {
            return;
        }
        for (int i = 0; i < this.items.size(); i++) {
            final FeedItem listItem = this.items.get(i);
            // Only the first item with a matching id is updated; nothing happens if the moment is
            // not in the list or the activity is null.
            if (feedItem.f_feedId == listItem.f_feedId) {
                feedItem.parseFeedData(actionType);
                final int position = i;

                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listItem.setAlter(feedItem, actionType);
                        View view = findItemView(position);
                        if (view != null) {
                            if (view instanceof FeedItemView) {
                                ((FeedItemView) view).refreshView(listItem, actionType);
                            } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).refreshView(listItem, actionType);
                            }
                        }
                    }
                });
                break;
            }
        }
    }

    //删除评论
    private SceneResultListener deleteCommentCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resultObject, Object object) {
            // Reads the momentId, commentId and comment put in the map by onCircleDelete, and
            // drops the comment locally only after the server reports success.
            if (errType != 0 || errCode != 0) {
                return;
            }
            Map<String, Object> mapData = (Map<String, Object>) object;
            long momentId = (Long) mapData.get("momentId");
            long commentId = (Long) mapData.get("commentId");
            CommentItem comment = (CommentItem) mapData.get("comment");

            FeedItem feedItem = findItem(momentId);
            if (feedItem == null) {
                return;
            }
            // The root comment id and reply total of the deleted comment are passed so the item
            // can also adjust reply counts; the row is refreshed as a comment change (3).
            feedItem.deleteComment(commentId, comment.rootCommentId, comment.replyTotal);
            refreshItem(feedItem, 3);

        }
    };

    @Override
    public void onCircleDelete(long momentId, CommentItem comment) {
        // The callback and its map are attached only when FeedManager does not already hold the
        // moment, mirroring onShare.
        BaseNetScene scene = new DeleteCommentScene(contextWrapper.gameId, contextWrapper.userId, momentId, comment);
        if (!FeedManager.getInstance().existItem(momentId)) {
            scene.setCallback(deleteCommentCallback);
            Map<String, Object> sceneParams = new HashMap<>();
            sceneParams.put("momentId", momentId);
            sceneParams.put("commentId", comment.commentId);
            sceneParams.put("comment", comment);
            scene.setObject(sceneParams);
        }
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    //添加评论
    private SceneResultListener addCommentCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resultObject, Object object) {
            // Runs after success only; the new comment's id comes from the response data and is
            // combined with the comment object sent from onCircleAction.
            if (errType != 0 || errCode != 0) {
                return;
            }
            if (object == null) {
                return;
            }
            Map<String, Object> mapData = (Map<String, Object>) object;
            long momentId = (Long) mapData.get("momentId");
            CommentItem comment = (CommentItem) mapData.get("comment");

            FeedItem feedItem = findItem(momentId);
            if (feedItem == null || comment == null) {
                return;
            }
            try {
                JSONObject data = resultObject.getJSONObject("data");
                long commentId = JsonUtils.getLong(data, "commentId");
                feedItem.addComment(commentId, comment);
                refreshItem(feedItem, 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCircleAction(long momentId, CommentItem comment) {
        // buildAddCommentRequest is protected and can be overridden; the callback map carries
        // momentId and comment for addCommentCallback.
        BaseNetScene scene = buildAddCommentRequest(momentId, comment);
        if (!FeedManager.getInstance().existItem(momentId)) {
            scene.setCallback(this.addCommentCallback);
            Map<String, Object> sceneParams = new HashMap<>();
            sceneParams.put("momentId", momentId);
            sceneParams.put("comment", comment);
            scene.setObject(sceneParams);
        }
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    //点赞
    private SceneResultListener likeCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resultObject, Object object) {
            // Casts the values that onShare boxed into the map: roleId as long, momentId as long,
            // and type as int.
            if (errType != 0 || errCode != 0) {
                return;
            }
            Map<String, Object> sceneParams = (Map<String, Object>) object;
            if (sceneParams == null) {
                return;
            }
            long roleId = (long)sceneParams.get("roleId");
            long momentId = (long)sceneParams.get("momentId");
            int type = (int)sceneParams.get("type");

            FeedItem item = findItem(momentId);
            if (item == null) {
                return;
            }
            //item值更改为与服务器返回一致
            item.addOrRemoveLike(type, contextWrapper.userId, roleId, contextWrapper.nickName);
            refreshItem(item, 2);
        }
    };

    @Override
    public void onReport(FeedItem feedItem) {

    }

    @Override
    public void onBlack(long userId) {
        // Shows a confirmation dialog and sends the block through MomentNavigator only on confirm;
        // the activity must be a BaseActivity for the fragment manager cast to work.
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialog_confirm_color);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.add_black_tips));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //发送拉黑请求
                MomentNavigator.addBlack(userId);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void clear() {
        // Items with type above 1000, such as ads and user cards, are kept aside and put back
        // after the superclass clears the list, so they survive a refresh and stay ahead of
        // reloaded moments.
        List<FeedItem> list = new ArrayList<>();
        for (FeedItem item : items) {
            if (item != null && item.f_type > 1000) {
                list.add(item);
            }
        }
        super.clear();
        items.addAll(list);
    }

    @Override
    public void onStatusCheck(int gameId, long feedId) {
        //打开动态详情
        FeedItem feedItem = null;
        // When the moment is not in the list, a fresh FeedItem with only the game id and feed id
        // is passed, so the detail screen opens from the ids alone.
        if (items != null) {
            for (Object obj : items) {
                if (obj instanceof FeedItem) {
                    if (((FeedItem) obj).f_feedId == feedId) {
                        feedItem = (FeedItem) obj;
                        break;
                    }
                }
            }
        }
        if (feedItem == null) {
            feedItem = new FeedItem();
        }
        // These assignments change the list's own item when it was found, and the detail activity
        // is started only while an activity is attached.
        feedItem.f_gameId = gameId;
        feedItem.f_feedId = feedId;
        if (activity != null) {
            SingleMomentActivity.startDetailSimple(activity, contextWrapper.scene, feedItem);
        }
    }
}
