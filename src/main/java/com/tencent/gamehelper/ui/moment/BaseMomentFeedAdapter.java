/*
 * Drives a scrolling moment feed: server pages are parsed into FeedItem objects, written to
 * FeedStorage, and used to prune cached feeds the new page no longer covers, then drawn with one
 * of two item view classes chosen by contextWrapper.momentUIType. Paging state lives in inherited
 * fields, mainly lastFeedId, which release() and restoreScrollState set and which
 * createSceneRequest, parseItems and onResume read. A FeedItem whose f_feedId is -1 at the tail of
 * items stands for the loading row; onRefreshStart appends it and loadData removes it. Changes
 * from elsewhere arrive through updateFeedItem, updateFollowState and removeFeedById, which change
 * items on the UI thread and notify the list.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.R;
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
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UserMomentsScene;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表Adapter的基类。
 *
 */
public abstract class BaseMomentFeedAdapter extends BaseFeedAdapter {
    private final int defaultPageSize = MomentConfig.getDisLikeNum();
    private final int maxPageSize = MomentConfig.getDisCommentNum();
    /**
     * Copied onto every item in parseItems; it keeps its initial value when the momentCardConf
     * object is absent.
     */
    private String circleNamePos = "";

    /** Moments asked for per page. */
    protected int CURRENT_PAGE_SIZE;

    public BaseMomentFeedAdapter(Activity activity, ListView lv, ContextWrapper contextWrapper) {
        super(activity, lv, contextWrapper);
        // CURRENT_PAGE_SIZE is the page length that decides whether a page is short in
        // appendParsedItems and parseItems, and how many items createSceneRequest and onResume ask
        // for.
        itemType = CURRENT_PAGE_SIZE = MomentConfig.getMomentPageSize();
        // optString returns an empty string when the key is missing, so a config object without
        // circleNamePos still assigns a value.
        JSONObject jsonObject = GameSettingCacheManager.getJsonObject("momentCardConf");
        if(jsonObject != null)
            circleNamePos = jsonObject.optString("circleNamePos");
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean appendParsedItems(List appendList, JSONObject json) {
        // Returns true when nothing more is to be loaded: when hasMore is 0, or, when hasMore is
        // absent, when the page is shorter than CURRENT_PAGE_SIZE. With hasMore missing and a page
        // size of 10, a page of 7 items gives true and one of 10 gives false; any hasMore other
        // than -1 or 0 gives false.
        boolean setRead = true;
        // -1 marks a missing or non-integer hasMore; a JSONException from getInt leaves it at -1,
        // so the page-length check decides instead.
        int hasMore = -1;
        try {
            if(json.has("hasMore")) {
                hasMore = json.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(hasMore == -1) {
            if(appendList.size() < CURRENT_PAGE_SIZE) {
                setRead = true;
            } else {
                setRead = false;
            }
        } else if(hasMore == 0) {
            setRead = true;
        } else {
            setRead = false;
        }
        return setRead;
    }

    @Override
    public void loadData() {
        // Only the last element is checked, because onRefreshStart only ever appends the loading
        // sentinel at the tail.
        if (items.size() != 0) {
            FeedItem loadMoreItem = (FeedItem) items.get(items.size() - 1);
            if (loadMoreItem.f_feedId == -1) {
                items.remove(loadMoreItem);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageChanged(int firstVisibleItem, int lastVisibleItem) {
        // 遍历当前所有item，找到getViewTop()最小且大于0的那个
        int count = lastVisibleItem - firstVisibleItem;
        int viewTop = -1;
        int viewIndex = -1;
        for (int i = 0; i <= count; i++) {
            View view = listView.getChildAt(i);
            if (null == view) {
                continue;
            }

            int _viewTop = -1;
            if(view instanceof FeedItemView) {
                _viewTop =  ((FeedItemView)view).getViewTop();
                // The first positive top is accepted while viewTop is still -1, and after that
                // only smaller ones. With child tops 0, 120 and 40, child 2 wins; a top of 0 or
                // less never qualifies.
                if (_viewTop > 0 && (viewTop < 0 || _viewTop < viewTop)) {
                    viewTop = _viewTop;
                    viewIndex = i;
                }
            } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                _viewTop =  ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)view).getViewTop();
                if (_viewTop > 0 && (viewTop < 0 || _viewTop < viewTop)) {
                    viewTop = _viewTop;
                    viewIndex = i;
                }
            } else {
               // Loading rows and any other view type take no part in choosing the active item.
               continue;
            }
        }

        // When no child has a positive top, no setActive call is made and the previous active
        // states stay as they were.
        if (viewIndex >= 0) {
            for (int i = 0; i <= count; i++) {
                View view = listView.getChildAt(i);
                if (null == view) {
                    continue;
                }
                if(view instanceof FeedItemView) {
                    if (i == viewIndex) {
                        (((FeedItemView)view)).setActive(true);
                    } else {
                        (((FeedItemView)view)).setActive(false);
                    }
                } else if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                    if (i == viewIndex) {
                        (((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)view)).setActive(true);
                    }else {
                        (((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)view)).setActive(false);
                    }
                }
            }
        }
    }

    /**
     * 解析List的每条动态。
     */
    @Override
    public List parseItems(JSONObject json) {
        // For each server item, cached feeds that FeedManager returns for the id range between it
        // and the previous item are deleted before the item is stored, so the cache matches the
        // server's run of ids. After the loop the cache is trimmed at the head on a first page and
        // at the tail when the list has ended.
        List<FeedItem> list = new ArrayList<FeedItem>();

        try {
            JSONArray jsonArray = json.getJSONArray("list");
            // Starting at lastFeedId makes the first item's gap to the previous page's last item
            // pruned too; on a first page lastFeedId is 0, so the first item has no gap pruning.
            long nextFeedId = lastFeedId;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                long feedId = StringUtil.getJsonLongOrZero(jsonObj, "momentId"); // 当前动态id
                long version = StringUtil.getJsonLongWithDefault(jsonObj, "version", -1);
                if (nextFeedId > 0) {
                    List<FeedItem> listDelete = FeedManager.getInstance().getBetweenData(feedId, nextFeedId, contextWrapper.sceneGameId, contextWrapper.friendUserId);
                    FeedStorage.getInstance().delList(listDelete, false);
                }

                FeedItem item = parseFeedItem(jsonObj);
                item.circleNamePos = circleNamePos;
                item.parseFeedData();
                // Attaches biz info carrying friendUserId to the item before it is stored and
                // returned.
                FeedBizInfo.attachBizInfo(3, 0, 0, contextWrapper.friendUserId, 0, 0, 0, item);
                FeedStorage.getInstance().addOrUpdate(item, false);
                list.add(item);
                nextFeedId = feedId;
            }

            // On a first page, cached feeds FeedManager returns as before the newest received id
            // are deleted; with an empty first page updateId stays 0.
            if (lastFeedId == 0) {
                long updateId = 0;
                if (list.size() > 0) {
                    FeedItem firstItem = list.get(0);
                    if (firstItem != null) {
                        updateId = firstItem.f_feedId;
                    }
                }
                List<FeedItem> listDelete = FeedManager.getInstance().getBeforeData(updateId, contextWrapper.sceneGameId, contextWrapper.friendUserId);
                FeedStorage.getInstance().delList(listDelete, false);
            }

            // A short page (1 to page size minus 1 items) or an empty later page means the end was
            // reached, so cached feeds after the last known id are deleted. With a page size of 10
            // and 4 items ending at id 500, getAfterData(500) is used; an empty page with
            // lastFeedId 800 uses 800. An empty first page skips this step.
            if ((list.size() > 0 && list.size() < CURRENT_PAGE_SIZE) || (list.size() == 0 && lastFeedId > 0)) {
                long updateId = 0;
                if (list.size() == 0) {
                    updateId = lastFeedId;
                } else {
                    FeedItem lastItem = list.get(list.size() - 1);
                    if (lastItem != null) {
                        updateId = lastItem.f_feedId;
                    }
                }
                List<FeedItem> listDelete = FeedManager.getInstance().getAfterData(updateId, contextWrapper.sceneGameId, contextWrapper.friendUserId);
                FeedStorage.getInstance().delList(listDelete, false);
            }
        } catch (JSONException e) {
            // A JSONException, such as a missing "list", stops parsing: items already parsed and
            // stored are still returned, but the pruning after the loop is skipped.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Hook for subclasses to adjust each parsed item; MomentFeedAdapter overrides it.
     */
    protected FeedItem parseFeedItem(JSONObject json) {
        return FeedItem.initFromJson(json);
    }

    @Override
    public void bindListView(ListView lv) {

    }

    @Override
    public void release() {
        // Records the tail item's id into lastFeedId so that onResume and createSceneRequest
        // continue from it; an empty list resets it to 0.
        int len = items.size();
        if (len <= 0) {
            lastFeedId = 0;
            return;
        }

        lastFeedId = ((FeedItem) items.get(len - 1)).f_feedId;
    }

    /**
     * Called by updateFeedItem before a newer feed is prepended; subclasses may override it.
     */
    public void onFeedPrepended(FeedItem feedItem) {

    }

    public boolean removeFeedById(long feedId) {
        // Ids of 0 or less are rejected, so the -1 loading sentinel can never match.
        if(feedId <= 0)
            return false;

        for(int i = 0; i < items.size(); i++) {
            final int position = i;
            final FeedItem feedItem = (FeedItem) items.get(position);
            if(feedItem.f_feedId == feedId) {
                if(activity != null) {
                    // Removal is posted to the UI thread, so true is returned before the item has
                    // actually left the list.
                    activity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            // The list may have changed before the runnable runs, so the item is
                            // removed by reference rather than by index.
                            items.remove(feedItem);
                            notifyDataSetChanged();
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan that returns the first item with a matching id, or null.
     */
    public FeedItem findFeedById(long feedId) {
        if(CollectionUtil.isEmpty(items))
            return null;

        for(FeedItem feedItem : (List<FeedItem>) items) {
            if(feedId == feedItem.f_feedId)
                return feedItem;
        }

        return null;
    }

    /**
     * Returns 0 when the list is empty or null.
     */
    public long getFirstFeedId() {
        if(CollectionUtil.isEmpty(items))
            return 0;
        return ((FeedItem) items.get(0)).f_feedId;
    }

    /**
     * 保存ListView当前位置
     */
    public JSONObject saveScrollState(ListView lv) {
        // At least one laid-out child is needed to measure its offset. The inherited fields
        // pageIndex, pageSize and lastCommentId are reused to hold the first visible position, the
        // first child's top and the leave time, under the keys restoreScrollState reads. A first
        // visible position of 3 with a child top of -42 saves position 3 and distance -42.
        if (null == lv || lv.getChildAt(0) == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // Leave time is wall-clock milliseconds.
        lastCommentId = System.currentTimeMillis();
        pageIndex = lv.getFirstVisiblePosition();
        pageSize = lv.getChildAt(0).getTop();
        try {
            json.put("position", pageIndex);
            json.put("distance", pageSize);
            json.put("updateId", lastFeedId);
            json.put("leaveTime", lastCommentId);
            json.put("itemCount", CURRENT_PAGE_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取指定位置item
     *
     * @param position 数据源中的位置，并不是View的位置
     */
    public View getVisibleItemView(int position) {
        // Header views shift adapter positions. With 1 header, position 5 becomes 6; if row 4 is
        // the first visible one, child 2 is returned. Rows off screen give null, so callers must
        // allow for no view.
        int pos = position + listView.getHeaderViewsCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();

        if (pos >= firstVisiblePosition && pos <= lastVisiblePosition) {
            return listView.getChildAt(pos - firstVisiblePosition);
        }
        return null;
    }

    /**
     * 从保存的json字符串中恢复List的位置
     */
    public void restoreScrollState(String position) {
        // Malformed JSON throws before any field is assigned, so all state stays unchanged.
        // Missing keys read as 0, so a blob without itemCount sets CURRENT_PAGE_SIZE to 0.
        if (null != position) {
            try {
                JSONObject restoreJson = new JSONObject(position);
                pageIndex = restoreJson.optInt("position");
                pageSize = restoreJson.optInt("distance");
                lastFeedId = StringUtil.getJsonLongOrZero(restoreJson, "updateId");
                lastCommentId = StringUtil.getJsonLongOrZero(restoreJson, "leaveTime");
                CURRENT_PAGE_SIZE = restoreJson.optInt("itemCount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applied to every FeedItem by that user. A follow of 1 clears f_canAdd and takes
     * showFollowedButton from the payload, defaulting to true. Otherwise f_canAdd becomes 1 only
     * where f_isShowGZ is 1, and the followed button is hidden either way.
     */
    public void updateFollowState(JSONObject jsonObject) {
        long userId = jsonObject.optLong("userId");
        boolean isFollow = jsonObject.optInt("follow") == 1;
        boolean showFollowButton = jsonObject.optBoolean("showFollowedButton", true);
        for(IMomentFeedItem item : (List<IMomentFeedItem>) items){
            if(item instanceof FeedItem && ((FeedItem)item).f_userId == userId){
                if(isFollow){
                    ((FeedItem)item).f_canAdd = 0;
                    ((FeedItem)item).showFollowedButton = showFollowButton;
                } else {
                    if(!isFollow && ((FeedItem)item).f_isShowGZ == 1){
                        ((FeedItem)item).f_canAdd = 1;
                        ((FeedItem)item).showFollowedButton = false;
                    } else {
                        ((FeedItem)item).f_canAdd = 0;
                        ((FeedItem)item).showFollowedButton = false;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A fresh copy is looked up in FeedManager by id; if none is cached, nothing happens. A newer
     * feed with optType 1 or 4 is prepended, and otherwise the matching listed item is updated in
     * place. If no listed item matches, nothing changes.
     */
    public void updateFeedItem(final FeedItem feedItem, final int optType) {
        if (null == feedItem) {
            return;
        }
        final FeedItem snapshot = FeedManager.getInstance().getItemById(feedItem.f_feedId);
        if (null == snapshot) {
            return;
        }

        // Ids are compared numerically, and an empty list counts as 0. With a first id of 900,
        // snapshot 950 and optType 1, the snapshot is prepended; snapshot 800 falls through to the
        // search.
        long firstFeedId = items.size() > 0 ? ((FeedItem) items.get(0)).f_feedId : 0;
        if (snapshot.f_feedId > firstFeedId && (optType == 1 || optType == 4)) {
            onFeedPrepended(snapshot);
            if (activity != null) {
                final FeedItem thisSnapshot = snapshot;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thisSnapshot.parseFeedData();
                        items.add(0, thisSnapshot);
                        notifyDataSetChanged();
                    }
                });
            }
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            final FeedItem item = (FeedItem) items.get(i);
            if (snapshot.f_feedId != item.f_feedId) {
                continue;
            }

            // Parsing runs on the calling thread before the UI work is posted.
            snapshot.parseFeedData(optType);
            if (activity != null) {
                final int index = i;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listed item is updated through setAlter even when its row is off
                        // screen, so it binds correctly once it scrolls into view; only a visible
                        // row is redrawn directly.
                        View v = getVisibleItemView(index);
                        item.setAlter(snapshot, optType);
                        if(v != null) {
                            if (v instanceof FeedItemView) {
                                ((FeedItemView)v).updateFeed(item, optType);
                            } else if(v instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)v).bindData(item);
                            }
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    public void onShare(final FeedItem item) {
        // Toggles the like state: it targets the opposite of f_isLike and changes local state only
        // after the request succeeds.
        final int targetLike = item.f_isLike == 0 ? 1 : 0;

        Role role = AccountMgr.getInstance().getCurrentRole();
        // For CF-type gather games with a positive sub game id, the main role of that sub game is
        // used; a null role sends roleId 0.
        if (GameManager.isCFTypeGatherGame()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0)
                role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
        }
        long roleId = (role == null) ? 0 : role.f_roleId;

        BaseNetScene scene = new MomentLikeScene(item.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, item.f_feedId, targetLike);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject response, Object reqData) {
                if (errCode == 0 && errType == 0) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int value = NumberUtils.parseInt(item.f_likeTotal);
                            if (targetLike == 0) {
                                item.f_isLike = 0;
                                value--;
                            } else {
                                item.f_isLike = 1;
                                value++;
                            }
                            // The new count is stored only when it is not negative. A total of "5"
                            // that is unliked becomes "4"; a total of "0" that is unliked would
                            // give -1 and stays "0".
                            if (value >= 0)
                                item.f_likeTotal = value + "";
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // On failure the callback does nothing, so the item keeps its previous like state and
        // count.
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the loading sentinel and type 1 a real feed; getViewTypeCount returns 2 to
        // match, so ListView only recycles a view into a row of the same type.
        return (((FeedItem) items.get(position)).f_feedId == -1) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedItem item = (FeedItem) items.get(position);
        int type = getItemViewType(position);
        final long feedId = item.f_feedId;

        // A recycled view is already initialised, so inflating and init happen only for new views;
        // the view class depends on momentUIType.
        if (convertView == null) {
            if (feedId == -1) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.loading_layout, null);
            } else {
                if(contextWrapper.momentUIType == 1) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.moment_feed_item_view2, null);
                    ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)convertView).init(activity, contextWrapper);
                } else {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.moment_feed_item_view, null);
                    ((FeedItemView)convertView).init(activity, contextWrapper);
                }
            }
        }

        // The loading row is never bound, and binding checks the view's class rather than
        // momentUIType.
        if (type > 0) {
            if(convertView instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)convertView).bindData(item);
            }else {
                ((FeedItemView)convertView).bindData(item);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onAddFriend(long momentId) {

    }

    @Override
    public void onRefreshStart() {
        // Prevents a second loading sentinel when a refresh starts while one is already shown.
        if (items.size() > 0 && ((FeedItem) items.get(items.size() - 1)).f_feedId == -1) return;

        FeedItem loadMoreItem = new FeedItem();
        loadMoreItem.f_feedId = -1;
        items.add(loadMoreItem);
        notifyDataSetChanged();
    }

    @Override
    public void onReport(FeedItem feedItem) {

    }

    @Override
    public void onComment(FeedItem item) {
        // Opens the author's user page using the item's jump type.
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, item.f_userId, item.f_jumpType);
    }

    @Override
    public void onStatusCheck(int gameId, long activityId) {
        // Reuses the listed item with that id when one exists, otherwise a new FeedItem carrying
        // only the game and feed id; either way gameId is overwritten before launching.
        FeedItem feedItem = null;
        if(items != null) {
            for (Object item : items) {
                if (item instanceof FeedItem) {
                    FeedItem feed = (FeedItem) item;
                    if (feed != null && feed.f_feedId == activityId) {
                        feedItem = feed;
                        break;
                    }
                }
            }
        }
        if(feedItem == null)
            feedItem = new FeedItem();
        feedItem.f_gameId = gameId;
        feedItem.f_feedId = activityId;
        if(activity != null)
            SingleMomentActivity.startDetailSimple(activity, contextWrapper.scene, feedItem);
    }

    @Override
    public void onBlack(final long userId) {
        // Blacklisting happens only after the user confirms; the activity must be a BaseActivity
        // for the cast used to show the dialog.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setHeaderVisibility(View.GONE);
        dialogFragment.setConfirmTextColor(ColorIds.dialogConfirmText);
        dialogFragment.setMessage(activity.getResources().getString(MomentStringRes.addBlackTips));
        dialogFragment.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                MomentNavigator.addBlack(userId);
            }
        });
        dialogFragment.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onStatusChange(long momentId, int jumpType) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, momentId, jumpType);
    }

    @Override
    public BaseNetScene createSceneRequest() {
        // The cached feeds after lastFeedId, up to one page, are sent as [feedId, version] pairs,
        // together with the cached time of the lastFeedId item, or 0 when it is not cached.
        FeedItem item = FeedManager.getInstance().getItemById(lastFeedId);
        long updateTime = item == null ? 0 : item.f_time;
        List<FeedItem> oldDataSet = FeedManager.getInstance().getAfterLimitData(lastFeedId, CURRENT_PAGE_SIZE, contextWrapper.sceneGameId, contextWrapper.friendUserId);

        JSONArray momentArray = new JSONArray();
        for (FeedItem momentItem : oldDataSet) {
            JSONArray array = new JSONArray();
            array.put(momentItem.f_feedId);
            array.put(momentItem.f_version);
            momentArray.put(array);
        }

        UserMomentsScene scene = new UserMomentsScene(contextWrapper.scene, contextWrapper.sceneGameId, contextWrapper.friendUserId, contextWrapper.roleId, updateTime, lastFeedId, momentArray, CURRENT_PAGE_SIZE, contextWrapper.essence);
        return scene;
    }

    @Override
    public void onCircleAction(long gameId, CommentItem commentItem) {
        // Sent without a callback, so these calls do not update the list themselves.
        BaseNetScene scene = new CommentAddScene(commentItem, contextWrapper.gameId, gameId);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    @Override
    public void onCircleDelete(long gameId, CommentItem commentItem) {
        BaseNetScene scene = new DeleteCommentScene(contextWrapper.gameId, contextWrapper.userId, gameId, commentItem);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    @Override
    public void onResume() {
        // Rebuilds items from the cache: the first page when lastFeedId is 0, otherwise the feeds
        // FeedManager returns up to lastFeedId. The list reference is replaced without
        // notifyDataSetChanged, and each item is parsed.
        if (lastFeedId == 0) {
            items = FeedManager.getInstance().getFirstLimitData(CURRENT_PAGE_SIZE, contextWrapper.sceneGameId, contextWrapper.friendUserId);
        } else if (lastFeedId > 0) {
            items = FeedManager.getInstance().getBeforeData(lastFeedId, contextWrapper.sceneGameId, contextWrapper.friendUserId, true);
        }

        if (null != items && items.size() > 0) {
            for (FeedItem feedItem : (List<FeedItem>) items) {
                feedItem.parseFeedData();
            }
        }
    }
}
