/*
 * A feed list view that pages a BaseFeedAdapter. setFeedAdapter installs the scroll listeners and
 * then either sends the first request or restores the saved position. Scrolling to the last row
 * sends the next page request, and pull-to-refresh or onComplete clears the adapter's paging
 * fields and reloads from the first page. Every request goes through sendFeedRequest and is
 * answered in netCallback, which posts list changes, the spinner stop and pageLoader.onComplete to
 * the UI thread. The adapter's loading and noMore flags are shared load gates between onScroll and
 * netCallback. setActivity must be called before setFeedAdapter, and setOffset before it as well
 * if an offset is wanted.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.base.ui.NestedScrollingListView;
import com.tencent.bible.vangogh.support.PauseOnScrollListener2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.moment.TitleAlphaScrollListener;
import com.tencent.gamehelper.ui.moment.listener.MomentCompleteListener;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.LoadCallback;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedPageListView extends NestedScrollingListView implements MomentCompleteListener {
    /**
     * Optional listener supplied by the caller; scrollListener3 passes every scroll event to it
     * before running its own logic.
     */
    private AbsListView.OnScrollListener scrollListener1;//暴露给外部
    /**
     * The listener actually installed on the list, built in setFeedAdapter around scrollListener3;
     * it is a TitleAlphaScrollListener when the activity has a header.
     */
    private PauseOnScrollListener2 scrollListener2;
    /**
     * Receives start, empty and complete notifications; it starts as LoadCallback.DEFAULT rather
     * than null, so netCallback can call it before setPageLoader is used.
     */
    private LoadCallback pageLoader;
    private BaseFeedAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set when scrollToTopAndRefresh has to scroll first; onScroll then does the reload once the
     * first row reaches the top.
     */
    private boolean pendingRefresh;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; while it is set, onScrollStateChanged does not call
     * onPageChanged.
     */
    private boolean touching;
    protected Activity activity;
    private View headerView;
    private View maskView;//header蒙版的view
    /**
     * Stays null unless the type is WIFI, and onPageChanged is only called on WIFI.
     */
    private NetTools.NetworkType networkType;
    /**
     * Handed to TitleAlphaScrollListener when that listener is built, so changing it after
     * setFeedAdapter does not reach the listener.
     */
    private int offset;
    public FeedPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageLoader = LoadCallback.DEFAULT;
        offset = 0;
        pendingRefresh = false;
        touching = false;
        // Only a result of 10 maps to WIFI here; any other result leaves networkType null until
        // networkListener reports a change.
        if (NetTools.getInstance().updateNetworkType() == 10) {
            networkType = NetTools.NetworkType.WIFI;
        }
        // networkListener is a field initializer, so it is already assigned when the constructor
        // body registers it.
        NetTools.getInstance().addListener(networkListener);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * activity is dereferenced without a check, so setActivity must be called first.
     */
    public void setFeedAdapter(BaseFeedAdapter adapter) {
        super.setAdapter(adapter);
        //header支持
        headerView = activity.findViewById(MomentResIds.headerLayout);
        // The header lookup picks the wrapper around scrollListener3: with a header,
        // TitleAlphaScrollListener also drives the title alpha using offset; without one, a plain
        // PauseOnScrollListener2 is used.
        if (headerView != null) {
            maskView = headerView.findViewById(MomentResIds.headerMask);
            scrollListener2 = new TitleAlphaScrollListener(false, false, scrollListener3, headerView, offset);
        } else {
            scrollListener2 = new PauseOnScrollListener2(false, false, scrollListener3);
        }

        setOnScrollListener(scrollListener2);
        this.adapter = adapter;
        adapter.refresh();
        adapter.onResume();
        adapter.notifyDataSetChanged();
        //已有lastFeedId但没有数据,则重新加载第一页数据
        if (adapter.lastFeedId != 0 && adapter.getCount() == 0) {
            resetFeedState();
        } else if (adapter.lastFeedId == 0) {
            //初始化为0则发送请求
            sendFeedRequest();
        } else {
            setSelectionFromTop(adapter.pageIndex, adapter.pageSize);
        }
    }

    public void setExternalScrollListener(AbsListView.OnScrollListener l) {
        scrollListener1 = l;
    }

    public void setRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
        // Pull-to-refresh goes to refreshListener1; scrollToTopAndRefresh uses refreshLayout
        // without a null check, so the layout must be set before that method runs.
        refreshLayout.setOnRefreshListener(refreshListener1);
    }

    public void setPageLoader(LoadCallback callback) {
        pageLoader = callback;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    //同步修改头部alpha
    public void setHeaderAlpha(int alpha) {
        // A zero alpha is replaced by the header listener's current alpha, so passing 0 re-syncs
        // the mask with the scroll position; 0..255 is scaled to 0..1, so 128 gives about 0.50.
        if (alpha == 0 && scrollListener2 != null && scrollListener2 instanceof TitleAlphaScrollListener) {
            alpha = ((TitleAlphaScrollListener) scrollListener2).getTitleAlpha();
        }
        if (maskView != null) {
            maskView.setAlpha(alpha / 255f);
        }
    }

    /**
     * @brief 发送动态请求
     */
    public void sendFeedRequest() {
        // The adapter builds the request from its own paging fields; when the scene is null
        // nothing is sent and netCallback is never called.
        BaseNetScene scene = adapter.createSceneRequest();
        if (scene != null) {
            // netCallback is the one handler for every request this view sends.
            scene.setCallback(netCallback);
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            // onPause calls this after binding this view into the adapter.
            adapter.submitPendingFeedIds();
        }
    }

    public void resetFeedState() {
        if (adapter == null) {
            return;
        }
        // Zeroing lastFeedId makes netCallback treat the next response as a first page, so it
        // replaces the items instead of appending them.
        adapter.pageIndex = 0;
        adapter.lastFeedId = 0;
        adapter.pageSize = 0;
        adapter.listType = 0;
        adapter.itemType = adapter.maxPendingCount;
        sendFeedRequest();
    }

    // 监听第一项是否在最顶部
    private boolean isAtTop() {
        // An empty list counts as at the top; otherwise the first child's top edge must be exactly
        // 0, so a partly scrolled first row does not count.
        if (getChildCount() == 0) {
            return true;
        }
        return getChildAt(0).getTop() == 0;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener1 = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A SimpleLoadCallback gets onRetry before the reload; then paging is reset, a request
            // is sent and pageLoader is told that loading has started.
            if (pageLoader instanceof SimpleLoadCallback) {
                //触发刷新
                ((SimpleLoadCallback) pageLoader).onRetry();
            }
            resetFeedState();
            pageLoader.onStart();
        }
    };

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData, Object extra) {
            // Only errType 0 with errCode 0 counts as success; every other pair goes to the error
            // branches.
            if (errType == 0 && errCode == 0) {
                // If the response has no data object, the empty object is parsed instead, so the
                // adapter sees no items rather than null.
                JSONObject data = new JSONObject();
                try {
                    data = responseData.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TLog.i("FeedPageListView", "", e);
                }
                // Parsing and append bookkeeping run on the thread that delivers onNetEnd; only
                // list changes and notifications are posted to the UI thread. The result of
                // appendParsedItems becomes the adapter's loading flag, which gates onScroll.
                List items = adapter.parseItems(data);
                adapter.loading = adapter.appendParsedItems(items, data);
                // When handleExtraData returns true, a first-page response fills the list only if
                // it is still empty, instead of replacing the items.
                final boolean handleData = adapter.handleExtraData(responseData);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.loadData();
                            // A first page replaces the items and reports to pageLoader whether
                            // the page came back empty; a later page is appended.
                            if (adapter.lastFeedId == 0) {
                                boolean empty = items.size() == 0;
                                if (!handleData) {
                                    adapter.clearItems();
                                    adapter.addItems(items);
                                    adapter.onDataLoaded(responseData, extra);
                                    adapter.notifyDataSetChanged();
                                } else if (adapter.items.isEmpty()){
                                    adapter.addItems(items);
                                    adapter.notifyDataSetChanged();
                                }
                                pageLoader.onDataEmpty(empty);
                            } else {
                                adapter.addItems(items);
                                adapter.notifyDataSetChanged();
                            }
                            // Clearing noMore opens the load-more gate that onScroll closed before
                            // sending this request.
                            adapter.noMore = false;
                            if (items.size() >= 0) {
                                adapter.release();
                            }
                        }
                    });
                }
            } else {
                // This error pair empties the list and sets lastFeedId back to 0, so the next
                // request loads a first page.
                if (errType == 1 && errCode == -31009) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clearItems();
                                adapter.notifyDataSetChanged();
                                adapter.lastFeedId = 0;
                                adapter.loading = true;
                            }
                        });
                    }
                } else if (errCode == -1) {
                    // After an errCode of -1, a later page keeps its rows, shows errMsg, reopens
                    // paging and returns; a first page stops the spinner, completes the loader and
                    // goes on to the generic failure path below (toast, onDataEmpty(true)).
                    if (adapter.lastFeedId != 0) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadData();
                                    adapter.noMore = false;
                                    TGTToast.showToast(activity, errMsg, Toast.LENGTH_SHORT);
                                    if (getCount() > 0) {
                                        // loading is set only when rows exist, so an empty list
                                        // does not keep calling loadData from onScroll.
                                        adapter.loading = true;
                                    }
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    pageLoader.onComplete();
                                }
                            });
                        }
                        return;
                    } else {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    pageLoader.onComplete();
                                    if (getCount() > 0) {
                                        adapter.loading = true;
                                    }
                                }
                            });
                        }
                    }
                } else if (errCode == -2) {
                    //网络断开等
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadData();
                                adapter.noMore = false;
                                TGTToast.showToast(activity, "网络已断开，请重新连接网络", Toast.LENGTH_SHORT);
                                if (getCount() > 0) {
                                    adapter.loading = true;
                                }
                            }
                        });
                    }
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                if (pageLoader != null) {
                                    pageLoader.onComplete();
                                }
                            }
                        });
                    }
                    // Returning here skips the generic toast, onDataEmpty(true) and the shared
                    // completion block, which the runnable above already covered.
                    return;
                }
                // For any other failure, the toast is skipped when the adapter reports
                // canLoadMore, and pageLoader is told the data is empty.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.noMore = false;
                            if (adapter.canLoadMore()) {
                                return;
                            }
                            TGTToast.showToast(activity, errMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
                if (pageLoader != null) {
                    MainThreadHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            pageLoader.onDataEmpty(true);
                        }
                    });
                }
            }
            // Shared tail for success and for every error except -2 and a later page's -1: stop the spinner and complete
            // pageLoader on the UI thread.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        pageLoader.onComplete();
                    }
                });
            }
        }
    };

    /**
     * Time of the last handled onScroll; calls less than 2 ms apart are dropped, but only after
     * they have been passed to scrollListener1.
     */
    private long lastScrollTime = 0;
    private AbsListView.OnScrollListener scrollListener3 = new AbsListView.OnScrollListener() {
        // Set on the first SCROLL_STATE_TOUCH_SCROLL and never cleared here, so onScroll does no
        // paging until the user has dragged the list once.
        private boolean touchScroll = false;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollListener1 != null) {
                scrollListener1.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (System.currentTimeMillis() - lastScrollTime < 2) {
                return;
            }
            lastScrollTime = System.currentTimeMillis();

            if (touchScroll) {
                // Example: first 10, visible 5 and total 15 give a last visible row of 14, which
                // equals the last item 14, so the next page is requested.
                int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                int lastItem = totalItemCount - 1;
                // While loading is set, or when more rows are visible than exist, no request is
                // sent; in the loading case loadData is called instead.
                if (visibleItemCount > totalItemCount || adapter.loading) {
                    if (adapter.loading) adapter.loadData();
                } else {
                    if (adapter.getCount() > 0) adapter.onRefreshStart();
                    if (lastVisibleItem == lastItem) {
                        // noMore is an in-flight guard: it is set before the request and cleared
                        // in netCallback, so reaching the bottom sends one request.
                        if (!adapter.noMore) {
                            adapter.noMore = true;
                            sendFeedRequest();
                        }
                    }
                }
                // Finishes a refresh that scrollToTopAndRefresh put off until the list was back at
                // the top.
                if (firstVisibleItem == 0 && isAtTop() && pendingRefresh) {
                    pendingRefresh = false;
                    resetFeedState();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener1 != null) {
                scrollListener1.onScrollStateChanged(view, scrollState);
            }
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                touchScroll = true;
            }
            // onPageChanged gets the visible range only when scrolling stops, no finger is down
            // and the network is WIFI.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                    !touching && networkType == NetTools.NetworkType.WIFI) {
                int firstVisiblePosition = getFirstVisiblePosition();
                int lastVisiblePosition = getLastVisiblePosition();
                adapter.onPageChanged(firstVisiblePosition, lastVisiblePosition);
            }
        }
    };

    @Override
    public void onComplete() {
        // Completing a moment action reloads the feed from the top.
        scrollToTopAndRefresh();
    }

    public void scrollToTopAndRefresh() {
        // At the top the reload happens now; otherwise the list jumps to row 1 when it is farther
        // down, smooth-scrolls to 0, and onScroll reloads through pendingRefresh.
        if (getFirstVisiblePosition() == 0 && isAtTop()) {
            resetFeedState();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getFirstVisiblePosition() > 1) {
                        setSelection(1);
                    }
                    smoothScrollToPosition(0);
                    pendingRefresh = true;
                }
            });
        }
        // The spinner is shown in both cases; netCallback clears it when the response arrives.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    public void onPause() {
        if (adapter != null) {
            // The adapter receives this view first, then refreshAdapter submits the pending feed
            // ids.
            adapter.bindListView(this);
            refreshAdapter();
        }
    }

    /**
     * Pauses the list like onPause and stops listening for network changes, which the constructor
     * registered.
     */
    public void onDestroy() {
        onPause();
        NetTools.getInstance().removeListener(networkListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only records touch state for onScrollStateChanged; the event is always passed on to the
        // base class.
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkTypeChanged(NetTools.NetworkType networkType) {
            // Keeps networkType current for the WIFI check in onScrollStateChanged.
            FeedPageListView.this.networkType = networkType;
        }
    };
}
