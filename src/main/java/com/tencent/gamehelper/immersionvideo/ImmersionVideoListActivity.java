/*
 * Hosts a vertically paged, full-screen list of video feeds that grows in both directions. The
 * starting feed comes from a static slot filled by startWithParams, or is fetched by moment id,
 * and is placed alone in feedList. ImmersionVideoManager then pages in earlier feeds (prePage 1)
 * and later feeds (prePage 0), using the first or last item as the cursor, and its listener
 * prepends or appends each batch. The adapter pages over the same feedList object, so every change
 * is followed by notifyDataSetChanged. Like, friend and comment events update the shared FeedItem
 * objects, then ask every live fragment to refresh.
 */
package com.tencent.gamehelper.immersionvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetCallback;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MomentDetailScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.viewpager.FragmentStatePagerAdapter2;
import com.tencent.gamehelper.view.viewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ImmersionVideoListActivity extends BaseActivity {
    public static final String TAG = "ImmersionVideoListActivity";
    private ImmersionVideoManager loader;
    private FeedItem feedItem;
    private long momentId;
    private int gameId;
    private int bizType;
    private long tagId;
    private long friendUserId;
    private long topicId;
    private long labelId;
    private long cleId;
    private VerticalViewPager viewPager;
    private ImmersionVideoPagerAdapter adapter;
    private View loadingView;
    private View emptyView;
    private TextView emptyText;
    private TextView retryText;
    /**
     * Keyed by prePage (0 or 1). A value is true while a request in that direction is in flight,
     * so each direction has at most one request at a time.
     */
    private SparseBooleanArray loadingPages;
    /**
     * The adapter pages over this same list object, so it is only cleared or added to and never
     * reassigned.
     */
    private List feedList = new ArrayList();
    /**
     * Process-wide slot that carries the starting FeedItem from startWithParams to readIntent,
     * because the feed is not put into the Intent. onDestroy clears it.
     */
    private static FeedItem pendingFeed;
    private long selfUserId;
    /**
     * Last selected page; onPageSelected compares against it to tell the scroll direction.
     */
    private int currentPosition;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(MomentIdRes.layoutImmersionVideo);
        initTitleBar();
        initViews();
        loader = new ImmersionVideoManager();
        loader.setListListener(listener);
        // Created before readIntent and loadInitialData because showInitialFeed writes to the
        // adapter.
        adapter = new ImmersionVideoPagerAdapter(this.getSupportFragmentManager(), feedList);
        viewPager.setAdapter(adapter);
        // Must exist before loadInitialData, which reaches loadMore, and loadMore reads this map.
        loadingPages = new SparseBooleanArray();
        // Sent as the requester id in every list request.
        selfUserId = AccountManager.getUserIdAsLong();
        readIntent();
        loadInitialData();
        registerEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static starting feed so that a later launch without one does not reuse it.
        setPendingFeed(null);
    }

    private void initTitleBar() {
        hideInternalActionBar();
        findViewById(MomentResIds.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (GameManager.isDNFIP()) {
            StatusBarUtil.setStatusBarMode(this, false);
        }
        StatusBarUtil.adjustViewsForStatusBar(this, null, findViewById(MomentResIds.btnBack));
    }

    private void initViews() {
        viewPager = findViewById(MomentResIds.viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        loadingView = findViewById(MomentResIds.loadingLayout);
        TextView loadingText = loadingView.findViewById(MomentResIds.loadingTip);
        loadingText.setTextColor(getResources().getColor(ColorIds.loadingTextColor));
        emptyView = findViewById(MomentResIds.emptyLayout);
        emptyText = emptyView.findViewById(MomentResIds.emptyTip);
        emptyText.setTextColor(getResources().getColor(ColorIds.emptyTextColor));
        emptyText.setVisibility(View.VISIBLE);
        retryText = emptyView.findViewById(MomentResIds.emptyAction);
        retryText.setTextColor(getResources().getColor(ColorIds.emptyTextColor));
    }

    private void registerEvents() {
        // Each event carries the changed object as data. Friend events carry the user id as a
        // Long, and comment events carry a FeedComment whose feed identifies the item whose count
        // changes.
        EventHandleHelper.createForOwner(this).registerEventIds(
                EventId.ON_STG_FEED_LIKE_MOD,
                EventId.ON_STG_FEED_ITEM_MOD,
                EventId.ON_ADD_FRIEND,
                EventId.ON_DEL_FRIEND,
                EventId.ON_STG_FEED_COMMENT_ADD,
                EventId.ON_STG_FEED_COMMENT_DEL)
                .addEventIdHandler((id, data) -> {
                    switch (id) {
                        case ON_DEL_FRIEND:
                        case ON_ADD_FRIEND:
                            TLog.d(TAG, "onAddFriend:" + data);
                            if (data != null && data instanceof Long) {
                                updateFriendState((long) data, id == EventId.ON_ADD_FRIEND);
                            }
                            break;
                        case ON_STG_FEED_COMMENT_ADD:
                            if (data == null || !(data instanceof FeedComment)) {
                                return null;
                            }

                            FeedComment comment = (FeedComment) data;
                            FeedItem feed = comment.feed;
                            if (feed == null) {
                                break;
                            }
                            updateCommentCount(feed.f_feedId, true);
                            break;
                        case ON_STG_FEED_COMMENT_DEL:
                            if (data == null || !(data instanceof FeedComment)) {
                                return null;
                            }

                            comment = (FeedComment) data;
                            feed = comment.feed;
                            if (feed == null) {
                                break;
                            }
                            updateCommentCount(feed.f_feedId, false);
                            break;
                    }
                    return null;
                });
    }

    /**
     * Changes the stored comment total of every feed with this id by one. It then lets all live
     * fragments re-read their counts, because the matching fragment is not looked up.
     */
    private void updateCommentCount(long feedId, boolean isAdd) {
        for (FeedItem item : (List<FeedItem>) feedList) {
            if (item.f_feedId == feedId) {
                int count = 0;
                try {
                    // A missing or non-numeric total counts as 0, so an add turns it into "1".
                    count = Integer.parseInt(item.f_commentTotal);
                } catch (Exception e) {
                }
                if (isAdd) {
                    count++;
                    item.f_commentTotal = String.valueOf(count);
                } else {
                    count--;
                    item.f_commentTotal = String.valueOf(count);
                }
            }
        }
        Set<ImmersionVideoFragment> fragments = adapter.fragments;
        for (ImmersionVideoFragment item : fragments) {
            item.updateCommentCount();
        }
    }

    /**
     * Sets f_canAdd to 0 after an add and to 1 after a delete, for every feed posted by that user,
     * then has all live fragments refresh their button.
     */
    private void updateFriendState(long userId, boolean isAdded) {
        for (FeedItem item : (List<FeedItem>) feedList) {
            if (item.f_userId == userId) {
                item.f_canAdd = isAdded ? 0 : 1;
            }
        }
        for (ImmersionVideoFragment item : (Set<ImmersionVideoFragment>) adapter.fragments) {
            item.updateCollectButton();
        }
    }

    /**
     * Both callbacks clear the in-flight flag for their direction after handling the result, which
     * lets loadMore send the next request in that direction.
     */
    private ImmersionVideoManager.ImmersionListListener listener = new ImmersionVideoManager.ImmersionListListener() {
        @Override
        public void onListLoaded(List list, int prePage) {
            onLoadSuccess(list, prePage);
            loadingPages.put(prePage, false);
        }

        @Override
        public void onListFailed(int reason, String errMsg, int prePage) {
            onLoadFailed(reason, errMsg);
            loadingPages.put(prePage, false);
        }
    };

    /**
     * If feeds are already shown, a failure only hides the spinner; the error page appears only
     * when nothing has loaded.
     */
    private void onLoadFailed(int reason, String errMsg) {
        hideLoading();
        if (feedList.size() == 0) {
            showNetworkError();
        }
    }

    /**
     * prePage 0 appends the batch after the last feed, and any other value inserts it at the
     * front. An empty batch shows the empty page when nothing is loaded. Otherwise it shows a
     * toast only for the forward direction; an empty earlier batch is silent.
     */
    private void onLoadSuccess(List list, int prePage) {
        if (list != null && list.size() > 0) {
            hideEmptyView();
            if (prePage == 0) {
                feedList.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                feedList.addAll(0, list);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (feedList.size() == 0) {
                showEmpty(null);
            } else {
                if (prePage == 0) {
                    TGTToast.showToast("小视频已经被加载完了呢╭(╯3╰)╮");
                }
            }
        }
        hideLoading();
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * With no pending feed but a moment id, the feed is fetched first and detailCallback then
     * calls showInitialFeed. In every other case the list starts at once, with or without a
     * starting feed.
     */
    private void loadInitialData() {
        if (feedItem != null) {
            showInitialFeed();
        } else if (momentId != 0) {
            requestFeedDetail();
        } else {
            showInitialFeed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent();
        showInitialFeed();
    }

    private static void setPendingFeed(FeedItem feedItem) {
        pendingFeed = feedItem;
    }

    private static FeedItem getPendingFeed() {
        return pendingFeed;
    }

    /**
     * Clears feedList and the starting feed before taking the pending one, so nothing from an
     * earlier launch remains. startWithParams puts neither momentId nor gameId, and gameId is
     * replaced by the account's current game in any case. showInitialFeed later swaps in the
     * starting feed's game id.
     */
    private void readIntent() {
        Intent intent = getIntent();
        bizType = intent.getIntExtra("bizType", 0);
        tagId = intent.getLongExtra("tagId", 0L);
        friendUserId = intent.getLongExtra("friendUserId", 0L);
        topicId = intent.getLongExtra("topicId", 0L);
        labelId = intent.getLongExtra("labelId", 0L);
        cleId = intent.getLongExtra("cleId", 0L);
        momentId = intent.getLongExtra("momentId", 0);

        gameId = intent.getIntExtra("gameId", 0);
        feedItem = null;
        feedList.clear();

        feedItem = getPendingFeed();
        gameId = getCurrentGameId();
    }

    /**
     * Pager adapter over the activity's feedList. It creates one ImmersionVideoFragment per feed
     * and keeps the set of fragments currently alive, so the activity can broadcast refreshes to
     * them.
     */
    static class ImmersionVideoPagerAdapter extends FragmentStatePagerAdapter2 {
        /**
         * Only the fragment for the feed whose id matches playingFeed starts at this position;
         * every other fragment starts at 0.
         */
        private long playPos;
        private FeedItem playingFeed;
        /**
         * Filled in getItem and emptied in destroyItem; the activity iterates it when events
         * arrive.
         */
        Set fragments = new HashSet();
        private final List feeds;

        ImmersionVideoPagerAdapter(FragmentManager fm, List data) {
            super(fm);
            feeds = data;
        }

        @Override
        public int getCount() {
            return feeds.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Maps a fragment back to the index of its own FeedItem by identity, so existing pages
            // keep their feed after a prepend. For example, if 10 feeds are inserted in front, the
            // fragment that was at index 0 reports 10. A fragment whose feed is not found returns
            // -2.
            if (object instanceof ImmersionVideoFragment) {
                FeedItem feedItem = ((ImmersionVideoFragment) object).currentFeed;
                if (feedItem != null && feeds != null) {
                    for (int i = 0; i < feeds.size(); i++) {
                        if (feedItem == feeds.get(i)) {
                            return i;
                        }
                    }
                }
            }
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(object);
        }

        @Override
        public Fragment getItem(int position) {
            FeedItem feed = (FeedItem) feeds.get(position);
            Log.d(TAG, "getItem position:" + position + ", feedId:" + feed.f_feedId);
            boolean playing = false;
            // Matches by feed id rather than by identity, so a copy of the starting feed that
            // arrives again in a batch would also resume at playPos.
            if (playingFeed != null &&
                    feed.f_feedId == playingFeed.f_feedId) {
                playing = true;
            }
            ImmersionVideoFragment immersionVideoFragment = ImmersionVideoFragment.newInstance(position, feed, playing, playing ? playPos : 0);
            fragments.add(immersionVideoFragment);
            return immersionVideoFragment;
        }

        void setPlayingFeed(FeedItem playingFeed) {
            this.playingFeed = playingFeed;
        }

        void setPlayPos(long playPos) {
            this.playPos = playPos;
        }
    }

    // prePage 1 loads feeds before the first item, 0 loads feeds after the last one
    private void loadMore(boolean show, int prePage) {
        // Returns without a request while the same direction is in flight, so repeated page
        // selections at an edge send a single request.
        if (loadingPages.get(prePage)) {
            return;
        }
        if (show) {
            showLoading();
        }
        loadingPages.put(prePage, true);
        long feedId = 0;
        long time = 0;
        // The cursor is the first feed for earlier pages and the last feed for later ones. For
        // example, with feeds A, B, C, prePage 1 sends A's id and time and prePage 0 sends C's. An
        // empty list sends 0 and 0.
        if (feedList.size() > 0) {
            FeedItem feedItem;
            if (prePage == 1) {
                feedItem = (FeedItem) feedList.get(0);
            } else {
                feedItem = (FeedItem) feedList.get(feedList.size() - 1);
            }
            feedId = feedItem.f_feedId;
            time = feedItem.f_time;
        }
        // Asks for 10 feeds and passes along the filters read from the intent.
        loader.requestVideoList(selfUserId, feedId, gameId, 10, time, prePage,
                bizType, tagId, friendUserId, topicId, labelId, cleId);
    }

    /**
     * With a starting feed, that feed becomes the only page, marked as playing from the intent's
     * playPos, and both directions load without the spinner. Without one, only later feeds load,
     * and the spinner shows.
     */
    private void showInitialFeed() {
        long playPos = 0;
        if (feedItem != null) {
            // The starting feed's game replaces the current game for every later list request.
            gameId = feedItem.f_gameId;
            Intent intent = getIntent();
            playPos = intent.getLongExtra("playPos", 0);
            adapter.setPlayingFeed(feedItem);
            adapter.setPlayPos(playPos);
            feedList.add(feedItem);
            adapter.notifyDataSetChanged();
            loadMore(false, 1);
        }
        loadMore(feedItem != null ? false : true, 0);
    }

    private VerticalViewPager.OnPageChangeListener pageChangeListener = new VerticalViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (feedList == null || feedList.size() == 0) {
                return;
            }
            // Reaching the first page loads earlier feeds, and reaching the last page loads later
            // ones; with a single feed, both loads fire.
            if (position == 0) {
                loadMore(false, 1);
            }
            if (position == feedList.size() - 1) {
                loadMore(false, 0);
            }
            // Reports one stat event for moving back and another for moving forward. Reselecting
            // the same position reports nothing.
            if (position < currentPosition) {
                GameStat.reportEvent("600", "23438");
            } else if (position > currentPosition) {
                GameStat.reportEvent("600", "23444");
            }
            currentPosition = position;
        }
    };

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText("你的网络不给力\n换个姿势重试一次");
        retryText.setText("点击重试");
        // The error page is shown only while feedList is empty, so retry restarts from the
        // beginning with the spinner and a 0 cursor.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore(true, 0);
            }
        });
    }

    private void showEmpty(String err) {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText("没有小视频╭(╯3╰)╮");
        retryText.setVisibility(View.GONE);
    }

    /**
     * Returns 0 when the account has no current game.
     */
    private static int getCurrentGameId() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            return gameItem.f_gameId;
        }
        return 0;
    }

    /**
     * On success, parseResponse builds the FeedItem from the response's data object; it returns
     * null on any parse error. onResult treats a null as failure and shows a toast.
     */
    private SceneResultListener detailCallback = new BaseNetCallback() {

        @Override
        protected void onResult(int retCode, int subCode, String errMsg, Object data, Object extra) {
            // Drops results that arrive while the activity is closing, because showInitialFeed
            // touches views and the adapter.
            if (isDestroyed_() || isFinishing()) {
                return;
            }
            if (isSuccess() && data instanceof FeedItem) {
                feedItem = (FeedItem) data;
                feedItem.parseFeedData(2);
                showInitialFeed();
            } else {
                TGTToast.showToast("请求失败:" + errMsg);
            }
        }

        @Override
        protected Object parseResponse(int retCode, int subCode, String errMsg, JSONObject retValue, Object extra) {
            if (isSuccess()) {
                try {
                    JSONObject dataJson = retValue.optJSONObject("data");
                    return FeedItem.initFromJson(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    };

    /**
     * Uses gameId as set by readIntent, which is the current game, and passes the user id as the
     * role id.
     */
    public void requestFeedDetail() {
        long roleId = AccountManager.getUserIdAsLong();
        BaseNetScene netScene = new MomentDetailScene(gameId, roleId, 0, momentId, false, false, false, 0);
        netScene.setCallback(detailCallback);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    public static void start(Context context, FeedItem item, long playPos) {
        // Starts the list with no category filters: bizType and all ids are 0.
        startWithParams(context, item, playPos, 0, 0, 0, 0, 0, 0);
    }

    /**
     * The feed goes into the static slot instead of the Intent. It is set before startActivity,
     * and readIntent reads it when the activity starts.
     */
    public static void startWithParams(Context context, FeedItem item, long playPos,
                                       int bizType, long tagId, long friendUserId, long topicId, long labelId, long cleId) {
        Intent intent = new Intent(context, ImmersionVideoListActivity.class);
        setPendingFeed(item);
        intent.putExtra("playPos", playPos);
        intent.putExtra("bizType", bizType);
        intent.putExtra("tagId", tagId);
        intent.putExtra("friendUserId", friendUserId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("labelId", labelId);
        intent.putExtra("cleId", cleId);
        context.startActivity(intent);
    }

}
