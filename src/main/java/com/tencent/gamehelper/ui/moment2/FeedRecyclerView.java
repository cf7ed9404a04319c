/*
 * Hosts a paged feed list: requests built by FeedRecyclerAdapter go out through SceneCenter, and
 * the response's "data" object is parsed back by the adapter. The parsed items are then appended
 * on the UI thread. Scrolling drives paging: after the user has dragged once, reaching the last
 * item with no request pending sends the next request. The loadingMore flag blocks further
 * requests until that response is handled. Pull-to-refresh and the top-of-list check (when
 * needsRefresh is set) reset the adapter and fetch again. The network type and touch state decide
 * whether visible items are told about the range when scrolling settles.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.moment.listener.MomentCompleteListener;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.LoadCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedRecyclerView extends RecyclerView implements MomentCompleteListener {

    /**
     * Used to post response handling to the UI thread and as the toast context; while it is null,
     * every UI update in the success path of onNetEnd is skipped.
     */
    protected Activity activity;
    private FeedRecyclerAdapter adapter;
    /**
     * Starts as LoadCallback.DEFAULT, so it is non-null from the start; it receives onStart,
     * onDataEmpty and onComplete around each load.
     */
    private LoadCallback pagerController = LoadCallback.DEFAULT;
    private NetTools.NetworkType networkType;
    /**
     * Time of the last onScrolled pass that was processed, used to drop passes that arrive less
     * than 2 ms apart.
     */
    private long lastScrollTime = 0l;
    /**
     * Stays false until the first drag, so onScrolled does no paging or refresh work until the
     * user has dragged the list at least once.
     */
    private boolean hasScrolled = false;
    /**
     * True while a next-page request sent from onScrolled is pending; it is cleared on the UI
     * thread when the response, success or failure, is handled.
     */
    private boolean loadingMore = false;
    /**
     * When true, the next processed onScrolled that finds the list at its very top calls
     * refreshFeeds and clears the flag.
     */
    private boolean needsRefresh = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; while it is true, reaching the idle
     * scroll state does not notify the adapter of the visible range.
     */
    private boolean touching = false;

    /**
     * Resets and refetches the feed, then tells the pager controller that a load has begun.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshFeeds();
            pagerController.onStart();
        }
    };

    /**
     * Handles every feed response. The Integer tag in obj tells a response to the adapter's
     * current request apart from others. Only the current one adds items and runs the shared
     * completion step. Any other response either toasts its error or calls adapter.loadNextPage.
     */
    private SceneResultListener netSceneListener = new SceneResultListener() {
        @Override
        public void onNetEnd(int taskType, int errCode, String errMsg,JSONObject jsonObject, Object obj) {
            // Responses without an Integer tag are ignored entirely, so neither the refresh
            // spinner nor onComplete is touched for them.
            if (obj == null || !(obj instanceof Integer)) return;
            int sceneId = (Integer)obj;
            // A tag that differs from adapter.getFeedType() belongs to another request; its data
            // is parsed but never added, and it returns before the shared completion step at the
            // end.
            if (sceneId != adapter.getFeedType()) {
                if (taskType != 0 || errCode != 0) {
                    TGTToast.showToast(activity, errMsg, 0);
                    return;
                }
                if (parseFeedList(jsonObject).size() > 0) {
                    adapter.loadNextPage();
                }
                return;
            }
            // taskType 0 together with errCode 0 is the only combination treated as success.
            if (taskType == 0 && errCode == 0) {
                // Parsing runs on the callback thread; only the adapter changes are posted to the
                // UI thread.
                final List dataList = parseFeedList(jsonObject);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeLoadingItem();
                            // 如果是第一页的数据的话，
                            if (adapter.getLastFeedId() == 0) {
                                // Clears all placeholder loading items and then reports emptiness
                                // to the pager; for example, a first page with zero items calls
                                // onDataEmpty(true).
                                adapter.removeLoadingItems();
                                boolean isDataEmpty = dataList.size() == 0;
                                pagerController.onDataEmpty(isDataEmpty);
                            }

                            // The whole list is rebound after the append, and loadingMore is
                            // cleared afterwards so the next scroll to the bottom can send another
                            // request.
                            adapter.addItems(dataList);
                            adapter.notifyDataSetChanged();
                            loadingMore = false;
                            if (dataList.size() > 0) {
                                adapter.loadNextPage();
                            }
                        }
                    });
                }
            } else {
                // taskType 1 with errCode -31009 clears the placeholders and resets the adapter;
                // the general failure handling below still runs after it.
                if (taskType == 1 && errCode == -31009 && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeLoadingItems();
                            adapter.notifyDataSetChanged();
                            adapter.refresh();
                        }
                    });
                }
                // Every failure removes the loading row, releases loadingMore so paging can retry,
                // and shows the message returned with the failure.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeLoadingItem();
                            loadingMore = false;
                            TGTToast.showToast(activity, errMsg, 0);
                        }
                    });
                }
                // Failures are also reported to the pager as an empty result, posted through
                // MainThreadHandler rather than the activity, so this step does not depend on
                // activity.
                if (pagerController != null) {
                    MainThreadHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            pagerController.onDataEmpty(true);
                        }
                    });
                }
            }
            // Completion step shared by success and failure of the current request: it stops the
            // refresh spinner and signals onComplete to the pager.
            if (activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        pagerController.onComplete();
                    }
                });
            }
        }
    };

    /**
     * Keeps networkType current; its only use here is deciding whether settled scrolls notify the
     * adapter of the visible range.
     */
    private NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkTypeChanged(NetTools.NetworkType newnetType) {
            networkType = newnetType;
        }
    };

    public FeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener only reports later changes, so the current type is read once here. A return
        // of 10 is treated as WIFI; any other value leaves networkType null until a change
        // arrives.
        int type = NetTools.getInstance().updateNetworkType();
        if (type == 10) {
            networkType = NetTools.NetworkType.WIFI;
        }
        NetTools.getInstance().addListener(networkListener);
    }

    /**
     * True for a list with no children, or when position 0 is the first visible item and its top
     * edge is exactly at the list's top; a partly scrolled first item gives false.
     */
    private boolean isAtTop() {
        if (getChildCount() == 0)
            return true;
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() == 0 && getChildAt(0).getTop() == 0;
    }

    /**
     * If the response has no "data" object, the exception is logged and an empty JSONObject is
     * handed to the adapter instead.
     */
    private List parseFeedList(JSONObject response) {
        JSONObject dataJason = new JSONObject();
        try {
            dataJason = response.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.i("FeedRecyclerView", "", e);
        }
        return adapter.parseFeeds(dataJason);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof FeedRecyclerAdapter) {
            this.adapter = (FeedRecyclerAdapter) adapter;
        }
    }

    /**
     * adapter.refresh runs first, so the request built next reflects the reset adapter state.
     */
    public void refreshFeeds() {
        adapter.refresh();
        requestFeeds();
    }

    /**
     * The adapter builds the request; when it returns null nothing is sent and no callback will
     * arrive.
     */
    public void requestFeeds() {
        BaseNetScene feedRequest = adapter.getFeedRequest();
        if (feedRequest != null) {
            feedRequest.setCallback(netSceneListener);
            SceneCenter.getInstance().sendWithPriority(feedRequest);
        }
    }

    /**
     * Tells the adapter whether the list is moving. When scrolling settles with no finger down and
     * the network is WIFI, it passes the first and last visible positions to
     * adapter.onItemRangeChanged.
     */
    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case SCROLL_STATE_DRAGGING:
                // Marks the first real drag, which turns on the paging logic in onScrolled.
                hasScrolled = true;
                adapter.setListScroll(true);
                break;
            case SCROLL_STATE_IDLE:
                if (!touching) {
                    if (networkType == NetTools.NetworkType.WIFI) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)getLayoutManager();
                        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                        adapter.onItemRangeChanged(firstItem, lastItem);
                    }
                }
                adapter.setListScroll(false);
                break;
            case SCROLL_STATE_SETTLING:
                adapter.setListScroll(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (adapter.hasMore) {
            adapter.hasMore = false;
        }

        // Passes closer than 2 ms to the last processed one are dropped; for example,
        // lastScrollTime 1000 and a current time of 1001 return here.
        if (System.currentTimeMillis() - lastScrollTime < 2) {
            return;
        }
        lastScrollTime = System.currentTimeMillis();

        if (hasScrolled) {
            LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
            int items = lm.getItemCount();
            int firstItem = lm.findFirstVisibleItemPosition();
            int lastItem = lm.findLastVisibleItemPosition();
            // Example: first visible 3 and last visible 7 give 5 visible items.
            int itemsVisible = lastItem - firstItem + 1;
            // Taken when adapter.hasMoreData() is false; it adds a loading row if the list has any
            // items and may request the next page.
            if (itemsVisible <= items && !adapter.hasMoreData()) {
                // 滑到底部，且没有无更多状态时
                if (items > 0) {
                    adapter.addLoadingItem();
                }

                // Example: with 20 items, a request is sent only once lastItem reaches 19 and none
                // is pending; loadingMore is set first, so later passes do not send duplicates.
                if (lastItem == (items - 1) && !loadingMore) {
                    loadingMore = true;
                    requestFeeds();
                }
            } else {
                if (adapter.hasMoreData()) { // 说明后面没有数据加载了， 需要去除loadingMore item
                    adapter.removeLoadingItem();
                }
            }
            // 置顶时刷新
            if (isAtTop() && needsRefresh) {
                // The flag is cleared before refreshing, so one needsRefresh leads to a single
                // refresh.
                needsRefresh = false;
                refreshFeeds();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only records whether a finger is down, for onScrollStateChanged; every event is still
        // passed on to RecyclerView's own handling.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

}
