/*
 * Pages server data into a ListView: requests come from the PageAdapter, go out through
 * SceneCenter, and replies are parsed and then appended on the UI thread. Loading starts from
 * setPageAdapter, a swipe refresh, refresh(), or the scroll listener when the last row shows.
 * setActivity and setSwipeRefreshLayout must be called first, since UI work is posted through the
 * activity and every reply stops the refresh spinner.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.vangogh.support.PauseOnScrollListener2;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlatListView extends ListView {
    protected Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private PauseOnScrollListener2 preloadScrollHelper;
    private PageAdapter adapter;
    private LoadCallback callback = LoadCallback.DEFAULT;
    /**
     * Set when refresh() must scroll up first; onScroll clears it and reloads once the first row
     * is flush at the top.
     */
    private boolean loading = false;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; the idle handler reports visible positions only
     * while this is false.
     */
    private boolean touching = false;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            resetAndLoad();
            callback.onStart();
        }
    };
    /**
     * Null unless the constructor saw type 10 or the listener reported a change; only WIFI enables
     * visible-range reporting when scrolling stops.
     */
    private NetTools.NetworkType networkType;
    private NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkTypeChanged(NetTools.NetworkType networkType) {
            FlatListView.this.networkType = networkType;
        }
    };

    public FlatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int type = NetTools.getInstance().updateNetworkType();

        // 10 表示 WIFI
        if (type == 10) {
            networkType = NetTools.NetworkType.WIFI;
        }

        NetTools.getInstance().addListener(networkListener);
    }

    /**
     * An empty list counts as at the top; otherwise the first child's top edge must be 0, so a
     * partly scrolled first row gives false.
     */
    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View topChild = getChildAt(0);
        return topChild.getTop() == 0;
    }

    /**
     * Zeroing lastLoadTime is what makes the next successful reply clear the old items and report
     * onDataEmpty before adding the new page.
     */
    private void resetAndLoad() {
        adapter.pageSize = 0;
        adapter.lastLoadTime = 0;
        adapter.pageIndex = 0;
        adapter.totalCount = 10;
        requestPage();
    }

    /**
     * If the list is already at the top, this reloads at once; otherwise it scrolls up and leaves
     * the reload to onScroll through the loading flag. Either way the spinner is shown on the UI
     * thread.
     */
    public void refresh() {
        if (getFirstVisiblePosition() == 0 && isAtTop()) {
            resetAndLoad();
        } else {
            smoothScrollToPosition(0);
            loading = true;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs onReady and then onBeforeLoad before deciding what to load. lastLoadTime 0 sends the
     * first request, and an adapter that already loaded but is empty is reset and reloaded.
     * Otherwise the position is restored, with pageSize as the row and pageIndex as the pixel
     * offset.
     */
    public void setPageAdapter(PageAdapter adapter) {
        super.setAdapter(adapter);
        preloadScrollHelper = new PauseOnScrollListener2(false, false, scrollListener);
        setOnScrollListener(preloadScrollHelper);
        this.adapter = adapter;
        this.adapter.onReady();
        this.adapter.onBeforeLoad();
        this.adapter.notifyDataSetChanged();

        if (adapter.lastLoadTime != 0 && adapter.getCount() == 0) {
            resetAndLoad();
        } else if (adapter.lastLoadTime == 0) {
            requestPage();
        } else {
            setSelectionFromTop(adapter.pageSize, adapter.pageIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(refreshListener);
    }

    public void setLoadCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Parsing runs in the callback itself; only adapter changes are posted to the UI thread, and
     * nothing is posted while activity is null.
     */
    private SceneResultListener netCallback = new SceneResultListener() {

        @Override
        public void onNetEnd(int errType, int errCode, String msg, JSONObject data, Object params) {
            if (errType == 0 && errCode == 0) {
                // Without a "data" object the empty JSONObject stays, so the parsers still get a
                // non-null object.
                JSONObject obj = new JSONObject();
                try {
                    obj = data.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    TLog.i("FlatListView", "", e);
                }

                final List items = adapter.parseItems(obj);
                // The has-more result is stored in adapter.loading, which the scroll listener
                // reads to decide whether to page further.
                adapter.loading = adapter.checkHasMore(items, obj);

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.hideLoading();

                            // Only a reply that follows a reset (lastLoadTime 0) replaces the list
                            // and reports emptiness; onDataEmpty receives true when the page had
                            // no items.
                            if (adapter.lastLoadTime == 0) {
                                adapter.clearItems();

                                boolean hasData = items.size() == 0;
                                callback.onDataEmpty(hasData);
                            }

                            adapter.addItems(items);
                            adapter.notifyDataSetChanged();
                            adapter.refreshing = false;

                            if (items.size() > 0) {
                                adapter.updateFooter();
                            }
                        }
                    });
                }
            } else {
                // For this one error code the list is also emptied and lastLoadTime zeroed, so the
                // next success starts afresh; the toast still follows.
                if (errType == 1 && errCode == -31009) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clearItems();
                                adapter.notifyDataSetChanged();
                                adapter.lastLoadTime = 0;
                            }
                        });
                    }
                }

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.hideLoading();
                            adapter.refreshing = false;
                            TGTToast.showToast(activity, msg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }

            // Runs after success and failure alike; because it is posted after the item updates,
            // onComplete sees the new data.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        callback.onComplete();
                    }
                });
            }
        }
    };

    /**
     * userScrolling becomes true on the first drag and is never cleared here, so scrolls before
     * any touch do nothing in onScroll.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {
        private boolean userScrolling = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!userScrolling) return;

            int last = getLastVisiblePosition();
            // count is the last adapter index. With 20 rows count is 19, and a request is sent
            // when position 19 is visible, refreshing is false and adapter.loading is false.
            int count = getAdapter().getCount() - 1;

            if (visibleItemCount <= totalItemCount && !adapter.loading) {
                if (adapter.getCount() > 0) {
                    adapter.loadNext();
                }

                if (last == count && !adapter.refreshing) {
                    adapter.refreshing = true;
                    requestPage();
                }
            } else {
                if (adapter.loading) {
                    adapter.hideLoading();
                }
            }

            // Completes a refresh() that had to scroll: once the first row is flush at the top,
            // the pending reload runs once because the flag is cleared first.
            if (firstVisibleItem == 0 && isAtTop() && loading) {
                loading = false;
                resetAndLoad();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                userScrolling = true;
            }

            // Tells the adapter whether the list is moving; on idle it also reports the visible
            // range, but only with the finger lifted and on WIFI.
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    if (!touching && networkType == NetTools.NetworkType.WIFI) {
                        int firstPos = getFirstVisiblePosition();
                        int lastPos = getLastVisiblePosition();
                        adapter.onScrollPosition(firstPos, lastPos);
                    }
                    adapter.setScrolling(false);
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    adapter.setScrolling(true);
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    adapter.setScrolling(true);
                    break;
                default:
                    adapter.setScrolling(false);
                    break;
            }
        }
    };

    public void requestPage() {
        BaseNetScene req = adapter.buildRequest();

        if (req != null) {
            req.setCallback(netCallback);

            SceneCenter.getInstance().sendWithPriority(req);
        }
    }
}
