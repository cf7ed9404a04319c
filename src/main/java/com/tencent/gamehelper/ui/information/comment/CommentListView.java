/*
 * Paged comment list view that sends the adapter's request scene, merges results into the adapter
 * and signals completion to load and network callbacks. Scroll events fan out through one
 * dispatcher to registered listeners, and one of those listeners triggers the next page near the
 * bottom. Shared flags coordinate the flow: requesting marks a request in flight, initialLoaded
 * decides when old items are cleared, and listLoaded and detailLoaded feed the empty check.
 * Swipe-to-refresh, sort changes and retries all go through reload, which resets paging to page 1
 * before requesting. bindAdapter must be called first; until then almost every entry point returns
 * early on a null adapter.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.biz.moment.dep.InfoRouter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.common.NewMsgCallback;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.LoadCallback;
import com.tencent.gamehelper.view.pagerlistview.PageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CommentListView extends PageListView {

    /**
     * Every public entry point checks this for null, so calls made before bindAdapter do nothing.
     */
    private CommentListAdapter adapter3;
    private SwipeRefreshLayout refreshLayout;

    /**
     * While false, the next successful first-page result clears the adapter first, so a reload
     * replaces the list instead of appending to it.
     */
    private boolean initialLoaded; //表示是否是首次刷新（第一次刷新中）
    private boolean listLoaded;
    private boolean detailLoaded;
    private boolean requesting;
    /**
     * A HashSet, so adding the same listener again has no effect and listeners are notified in no
     * particular order.
     */
    private Set scrollListeners = new HashSet();
    private boolean interceptDisabled = false;
    /**
     * Installed by the constructor as the list's only OnScrollListener, and it forwards every
     * event to scrollListeners. Other code should register through addScrollListener, since
     * calling setOnScrollListener again would replace this dispatcher.
     */
    private OnScrollListener scrollDispatcher = new OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (scrollListeners != null) {
                for (Object l : scrollListeners) {
                    ((OnScrollListener) l).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListeners != null) {
                for (Object l : scrollListeners) {
                    ((OnScrollListener) l).onScrollStateChanged(view, scrollState);
                }
            }
        }
    };

    public void addScrollListener(OnScrollListener l) {
        scrollListeners.add(l);
    }

    /**
     * Set on the first finger-driven scroll and cleared by reload. Scroll callbacks fired by
     * layout after a reload therefore do not start a page load.
     */
    private boolean userScrolling = false; //用户正在滚动
    private OnScrollListener loadMoreListener = new OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            if (!userScrolling || adapter3 == null)
                return;

            // contentCount is the index of the last row. For example, 21 rows give 20, and the
            // load runs when row 20 is the last one visible.
            int lastVisiblePosition = getLastVisiblePosition();
            int count = getAdapter().getCount();
            int contentCount = count - 1;

            if (visibleItemCount <= totalItemCount && !adapter3.hasMore) {
                if (lastVisiblePosition == contentCount && !adapter3.loading) {
                    if (adapter3.getCount() > 0) {
                        //最后显示正在加载中
                        adapter3.loadNext();
                    }
                    // Marked as loading before the request goes out, so later scroll callbacks
                    // skip this branch. listCallback sets it back to false after a successful
                    // page.
                    adapter3.loading = true;

                    // While a request is already in flight, the adapter is refreshed from what it
                    // holds instead of sending a second request.
                    if (requesting) {
                        //接口在请求中
                        refreshAdapter();
                    } else {
                        requestPage();
                    }
                }
            } else {
                if (adapter3.hasMore)
                    adapter3.hideLoading();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                userScrolling = true;
            }
        }
    };

    private SceneResultListener listCallback = new SceneResultListener() {

        @Override
        public void onNetEnd(int flag, int errorCode, String errorMsg, JSONObject responseJson, Object extra) {
            // Set even on failure, so the empty check sent to netCallback reflects that a list
            // response arrived.
            listLoaded = true;

            if (adapter3 == null)
                return;

            if (flag == 0 && errorCode == 0) {
                requesting = false;
                //解析数据
                final List items = adapter3.parseItems(responseJson);
                //是否还有更多
                adapter3.hasMore = adapter3.parseHasMore(responseJson);

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter3.hideLoading();
                            adapter3.removeLoadMoreItem();
                            // Old items are cleared only for page 1 of a fresh load, that is,
                            // after reload or refresh reset initialLoaded.
                            if (adapter3.pageIndex == 1 && !initialLoaded) {
                                adapter3.clearItems();
                                initialLoaded = true;
                            }
                            //添加到数据集合中
                            adapter3.addItems(items);
                            adapter3.notifyDataSetChanged();
                            adapter3.loading = false;

                            // The page advances only when items arrive, so an empty page is
                            // requested again next time. When the extra is the requested page as
                            // an Integer, the next page is that page plus one, so page 3 leads to
                            // 4 even if pageIndex changed meanwhile.
                            if (items.size() > 0) {
                                if (extra instanceof Integer) {
                                    adapter3.pageIndex = ((Integer) extra).intValue() + 1;
                                } else {
                                    adapter3.pageIndex++;
                                }
                            }
                        }
                    });
                }
            } else {
                TGTToast.showToast(activity, errorMsg, 0);
            }

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after both success and failure, so a pending refresh spinner stops
                        // either way.
                        callback.onComplete();
                        if (netCallback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ACTION_CHECK_EMPTY", listLoaded);

                            if (flag != 0 || errorCode != 0) {
                                // A retry callback is attached only when the failed request was
                                // for page 1, so a failed later page produces no retry prompt.
                                if (adapter3.pageIndex == 1) {
                                    bundle.putSerializable("ACTION_CHECK_EXCEPTION", retryCallback);
                                }
                            }
                            netCallback.onNetEnd(flag, errorCode, errorMsg, responseJson, bundle);
                        }
                    }
                });
            }
        }

    };

    private SceneResultListener detailCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errorCode, String errorMsg, JSONObject responseJson, Object extra) {
            // The detail result follows the same path as listCallback. Its empty check requires
            // both the list and the detail to have loaded.
            detailLoaded = true;

            if (flag == 0 && errorCode == 0) {
                requesting = false;
                final List items = adapter3.parseUserComments(responseJson);
                if (activity != null && adapter3 != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!initialLoaded) {
                                adapter3.clearItems();
                                initialLoaded = true;
                            }
                            adapter3.addUserComments(items);
                            adapter3.notifyDataSetChanged();
                            adapter3.loading = false;
                        }
                    });
                }
            }

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                        if (netCallback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ACTION_CHECK_EMPTY", listLoaded && detailLoaded);

                            if (flag != 0 || errorCode != 0) {
                                // The retry callback is attached only once the list has loaded.
                                if (listLoaded) {
                                    bundle.putSerializable("ACTION_CHECK_EXCEPTION", retryCallback);
                                }
                            }
                            netCallback.onNetEnd(flag, errorCode, errorMsg, responseJson, bundle);
                        }
                    }
                });
            }
        }
    };

    // 更新adapter
    private void refreshAdapter() {
        if (adapter3 == null)
            return;

        adapter3.loadMoreComments();
        adapter3.hideLoading();
        adapter3.notifyDataSetChanged();
    }

    /**
     * A swipe resets initialLoaded so the reloaded first page replaces the list. It stops the
     * adapter and then installs completeListener through setLoadCallback, which also calls reload.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (adapter3 == null)
                return;

            refreshLayout.setRefreshing(true);
            initialLoaded = false;
            refreshLayout.setRefreshing(true);
            adapter3.onStop();
            setLoadCallback(completeListener);
        }
    };
    /**
     * Called from the list callbacks when a load ends. It stops the spinner and restarts the
     * adapter that onRefresh stopped.
     */
    private SimpleLoadCallback completeListener = new SimpleLoadCallback() {

        @Override
        public void onComplete() {
            if (adapter3 == null)
                return;

            refreshLayout.setRefreshing(false);
            adapter3.onStart();
        }
    };

    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout, NewMsgCallback newMsgCallback) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Attached to netCallback's bundle on a first-page failure. Invoking it simply reloads from
     * page 1.
     */
    private Callback retryCallback = new Callback() {
        @Override
        public void callback(Object... args) {
            reload();
        }
    };

    public void reloadSortAscending() {
        if (adapter3 == null)
            return;

        // Sets tabType to 1, then reloads from page 1.
        adapter3.tabType = 1;
        reload();
    }

    public void reloadSortDescending() {
        if (adapter3 == null)
            return;

        // Sets tabType to 0, then reloads from page 1.
        adapter3.tabType = 0;
        reload();
    }

    /**
     * Resets paging and every load flag, and clears filterTag, before requesting. A reload
     * therefore always starts from a clean first page.
     */
    public void reload() {
        if (adapter3 == null)
            return;

        adapter3.pageIndex = 1;
        adapter3.filterTag = "";

        initialLoaded = false;
        userScrolling = false;
        listLoaded = false;
        detailLoaded = false;
        requestPage();
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dispatcher is installed at construction, so listeners added later through
        // addScrollListener receive events.
        setOnScrollListener(scrollDispatcher);
    }

    public void bindAdapter(CommentListAdapter adapter) {
        // The load-more listener is added before the null check, so it is registered even when
        // adapter is null. Because the listener set is a HashSet, binding again does not add it
        // twice.
        super.setPageAdapterSafe(adapter, true);

        addScrollListener(loadMoreListener);

        adapter3 = adapter;
        // Set to true before the first request and cleared only by a successful callback. Until
        // then, load-more refreshes the adapter instead of sending a new request.
        requesting = true;

        if (adapter3 == null)
            return;

        adapter3.onPrepare();
        requestPage();
    }

    public void setInterceptDisabled(boolean interceptDisabled) {
        this.interceptDisabled = interceptDisabled;
    }

    /**
     * Storing a callback also triggers reload, so every setLoadCallback call starts a fresh load
     * from page 1.
     */
    @Override
    public void setLoadCallback(LoadCallback d) {
        this.callback = d;
        reload();
    }

    @Override
    public void requestPage() {
        if (adapter3 != null) {
            // If the adapter returns no scene, nothing is sent and no callback will fire.
            BaseNetScene scene = adapter3.buildRequest();
            if (scene != null) {
                // The requested page number is attached to the scene. listCallback uses an Integer
                // extra, when one is present, to compute the next page.
                scene.setObject(adapter3.pageIndex);
                scene.setCallback(listCallback);
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the list never takes touches from its children.
        if (interceptDisabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量前先让子视图中的网页按高度规格重设高度
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is offered to InfoRouter with the height spec. The loop stops at the
            // first child for which updateScrollWebViewHeight returns true, and only then does the
            // normal measure run.
            if (InfoRouter.updateScrollWebViewHeight(child, heightMeasureSpec)) {
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
