/*
 * RecyclerView for a single-moment feed that requests pages through its FeedSingleRecyclerAdapter
 * and applies the responses. setActivity and setFeedAdapter must be called first, since the
 * adapter builds and parses requests. Results are posted back through the activity, which can also
 * add a sort order by its tab type. Scrolling decides when to load more and whether the loading
 * footer is shown. On Wi-Fi, the visible range is reported to the adapter when scrolling stops,
 * but not while a finger is down.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import com.tencent.gamehelper.ui.moment2.PauseOnScrollListener;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.LoadCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedSingleRecyclerView extends RecyclerView implements MomentCompleteListener {

    protected Activity activity;
    private FeedSingleRecyclerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PauseOnScrollListener pauseScrollListener;

    /**
     * Receives start, empty-state and completion events for loads.
     */
    private LoadCallback loadingState = LoadCallback.DEFAULT;
    /**
     * Time of the last onScrolled event that passed the 2 ms throttle.
     */
    private long lastScrollTime = 0;
    /**
     * Becomes true on the first drag and is never reset here, so footer and load-more checks start
     * only after the user has dragged once.
     */
    private boolean userScrolling = false;
    /**
     * Set while a load-more request is in flight so that repeated scroll events do not send
     * duplicates. It is cleared on the UI thread when the response is handled.
     */
    private boolean loadingMore = false;
    private boolean needRefresh = false;
    /**
     * True between ACTION_DOWN and ACTION_UP.
     */
    private boolean touching = false;

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh resets the sort and requests again, then signals loadingState that a
            // load started.
            reloadFeeds();
            loadingState.onStart();
        }
    };

    private SceneResultListener feedNetCallback = new SceneResultListener() {

        @Override
        public void onNetEnd(int resultType, final int errCode, final String errMsg,
                             final JSONObject responseObject, final Object callbackObject) {
            // The request's callback object must be an Integer view mode; any other callback
            // object makes the response ignored.
            if (callbackObject == null || !(callbackObject instanceof Integer)) {
                return;
            }
            // A response for a view mode other than the adapter's current one is not appended. On
            // success it only triggers adapter.reloadFeeds, and on failure it shows the error
            // message.
            if (((Integer) callbackObject) != adapter.getViewMode()) {
                if (resultType == 0 && errCode == 0) {
                    List itemList = parseFeedList(responseObject);
                    if (itemList.size() >= 0) {
                        adapter.reloadFeeds();
                    }
                } else {
                    TGTToast.showToast(activity, errMsg, 0);
                }
            } else {
                if (resultType == 0 && errCode == 0) {
                    // Parsing runs on the callback thread. List changes are posted to the UI
                    // thread and are dropped when no activity is set.
                    final List itemList = parseFeedList(responseObject);
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //成功包括加载到空的情况
                                adapter.hideLoadingFooter();
                                adapter.removeTrailingLoading();
                                // A zero cursor with no list key marks the first page. In that
                                // case the placeholder loading items are removed and the empty
                                // state is reported from this page's size.
                                if (adapter.getLastCursor() == 0 && TextUtils.isEmpty(adapter.getCurrentListKey())) {
                                    adapter.removeLoadingItems();
                                    boolean empty = itemList.size() == 0;
                                    loadingState.onDataEmpty(empty);
                                }
                                adapter.appendItems(itemList);
                                // The full-data notify follows the append so the new rows are
                                // drawn, and loadingMore is released only after that.
                                adapter.notifyDataSetChanged();
                                loadingMore = false;

                                if (itemList.size() >= 0) {
                                    adapter.reloadFeeds();
                                }
                            }
                        });
                    }
                } else {
                    // For this result type and error code, the loading items are also cleared and
                    // the sort refreshed, on top of the general failure handling below.
                    if (resultType == 1 && errCode == -31009) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removeLoadingItems();
                                    adapter.notifyDataSetChanged();
                                    adapter.refreshSort();
                                }
                            });
                        }
                    }
                    // Every failure hides the footer, releases loadingMore and shows the server's
                    // message.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.hideLoadingFooter();
                                loadingMore = false;
                                TGTToast.showToast(activity, errMsg, 0);
                            }
                        });
                    }
                    // A failure is reported to loadingState as an empty result.
                    if (loadingState != null) {
                        MainThreadHandler.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingState.onDataEmpty(true);
                            }
                        });
                    }
                }
                // For the current view mode, success and failure both stop the refresh spinner and
                // signal completion to loadingState.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            loadingState.onComplete();
                        }
                    });
                }
            }
        }
    };

    private NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkTypeChanged(NetTools.NetworkType networkType) {
            // Keeps the latest type so that scroll-idle reporting can check for Wi-Fi.
            FeedSingleRecyclerView.this.networkType = networkType;
        }
    };

    private NetTools.NetworkType networkType;

    public FeedSingleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A return of 10 from updateNetworkType is taken as Wi-Fi. Otherwise networkType stays
        // null until the listener reports a change.
        if (NetTools.getInstance().updateNetworkType() == 10) {
            networkType = NetTools.NetworkType.WIFI;
        }
        NetTools.getInstance().addListener(networkListener);
    }

    public void setActivity(Activity currentActivity) {
        activity = currentActivity;
    }

    /**
     * Order matters: the adapter is attached and told the previous load ended before prepareData
     * runs, and only then is the cursor checked. A nonzero cursor with no items reloads with a
     * fresh sort. A zero cursor requests the first page. A nonzero cursor with items sends
     * nothing.
     */
    public void setFeedAdapter(FeedSingleRecyclerAdapter adapter) {
        super.setAdapter(adapter);
        pauseScrollListener = new PauseOnScrollListener(false, false);
        addOnScrollListener(pauseScrollListener);
        this.adapter = adapter;
        this.adapter.onLoadEnd();
        this.adapter.createListModel();

        if (this.adapter.getLastCursor() != 0 && this.adapter.getItemCount() == 0) {
            reloadFeeds();
        }

        if (this.adapter.getLastCursor() == 0) {
            requestFeeds();
        }
    }

    /**
     * If the response has no data object, the JSONException is logged and an empty object is
     * passed to the adapter instead.
     */
    private List parseFeedList(JSONObject responseObject) {
        JSONObject data = new JSONObject();
        try {
            data = responseObject.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.i("FeedRecyclerView", "", e);
        }
        return adapter.parseFeedList(data);
    }

    /**
     * Builds the request from the adapter, and applySortOrder runs before the null check. On a
     * SingleMomentActivity with tab type 16 or 17, the adapter adds its sort order. A null request
     * is not sent; otherwise feedNetCallback handles the reply.
     */
    public void requestFeeds() {

        BaseNetScene scene = adapter.createRefreshRequest();
        if (activity instanceof SingleMomentActivity) {
            int tabType = ((SingleMomentActivity) activity).getTabType();
            if (tabType == 16 || tabType == 17) {
                adapter.applySortOrder(scene, ((SingleMomentActivity) activity).getTabType());
            }
        }
        if (scene != null) {
            scene.setCallback(this.feedNetCallback);
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * Advances the adapter to the next page before requesting; does nothing without an adapter.
     */
    public void refreshFeeds() {
        if (adapter != null) {
            adapter.loadNextPage();
            requestFeeds();
        }
    }

    /**
     * Resets the adapter's sort state with refreshSort before requesting; does nothing without an
     * adapter.
     */
    public void reloadFeeds() {
        if (adapter != null) {
            adapter.refreshSort();
            requestFeeds();
        }
    }

    /**
     * An empty list counts as at the top. Otherwise position 0 must be the first visible item,
     * with its view flush against the top edge. The layout manager must be a LinearLayoutManager.
     */
    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition() == 0
                && getChildAt(0).getTop() == 0;
    }

    @Override
    public void onScrollStateChanged(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            userScrolling = true;
        }

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // The visible range is reported only when scrolling stops with no finger down and
                // the network is Wi-Fi.
                if (!touching && networkType == NetTools.NetworkType.WIFI) {
                    LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
                    int firstPos = lm.findFirstVisibleItemPosition();
                    int lastPos = lm.findLastVisibleItemPosition();
                    adapter.onRangeUpdated(firstPos, lastPos);
                }
                // setListScroll(false) happens only when idle; dragging and settling both mark the
                // list as scrolling.
                adapter.setListScroll(false);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                adapter.setListScroll(true);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                adapter.setListScroll(true);
                break;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Any scroll clears a pending adapter refresh flag.
        if (adapter.needsRefresh) {
            adapter.needsRefresh = false;
        }
        // Events less than 2 ms after the last accepted one are dropped, so events at 1000 and
        // 1001 ms keep only the first. lastScrollTime moves only for accepted events.
        if (System.currentTimeMillis() - lastScrollTime < 2) {
            return;
        }
        lastScrollTime = System.currentTimeMillis();
        // Until the user has dragged once, programmatic scrolls skip the footer and loading logic
        // below.
        if (!userScrolling) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int itemCount = linearLayoutManager.getItemCount();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // Example: first visible 3 and last visible 7 give 5 visible items. With 8 items,
        // totalIndex is 7, so the last row counts as visible.
        int visibleItemCount = lastVisibleItem - firstVisibleItem + 1;
        int totalIndex = itemCount - 1;
        // When the adapter reports no more data, the footer is shown for a nonempty list. A
        // request is then sent once the last row is visible and none is in flight. When the
        // adapter reports more data, the footer is hidden.
        if ((visibleItemCount <= itemCount) && !adapter.hasMoreData()) {
            if (itemCount > 0) {
                adapter.showLoadingFooter();
            }
            if (lastVisibleItem == totalIndex && !loadingMore) {
                loadingMore = true;
                requestFeeds();
            }
        } else if (adapter.hasMoreData()) {
            adapter.hideLoadingFooter();
        }
        // needRefresh triggers one reload when the list is back at the top; it is cleared before
        // reloading so it fires once.
        if (isAtTop() && needRefresh) {
            needRefresh = false;
            reloadFeeds();
        }
    }


    /**
     * Completion notifications from MomentCompleteListener are ignored here.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only down and up events update touching; other actions leave it unchanged, and every
        // event still goes to RecyclerView.
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
