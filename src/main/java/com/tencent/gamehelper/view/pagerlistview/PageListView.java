/*
 * Simpler paging ListView: setPageAdapter installs the scroll listener, runs onPrepare and
 * requests the first page. Replies are parsed, appended on the UI thread, and advance pageIndex.
 * After every reply, success or not, the LoadCallback and an optional extra SceneResultListener
 * are notified on the UI thread. The adapter must be set before setLoadCallback or requestPage,
 * since both dereference it.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONObject;

public class PageListView extends ListView {
    protected Activity activity;
    protected PageListAdapter adapter;
    protected LoadCallback callback = LoadCallback.DEFAULT;
    /**
     * Optional extra listener that receives the raw reply after the built-in handling; it stays
     * null unless setNetCallback is called.
     */
    protected SceneResultListener netCallback;
    private SceneResultListener netCallbackListener = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String msg, JSONObject data, Object params) {
            if (errType == 0 && errCode == 0) {
                final List items = adapter.parseItems(data);
                adapter.hasMore = adapter.parseHasMore(data);

                // onFirstPage runs in the callback before the items are posted, and only while
                // pageIndex is still 0.
                if (adapter.pageIndex == 0) {
                    adapter.onFirstPage(data, params);
                }

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.hideLoading();

                            if (adapter.pageIndex == 0) {
                                adapter.clearItems();
                            }

                            adapter.addItems(items);
                            adapter.notifyDataSetChanged();
                            // Clearing loading lets the scroll listener send its next
                            // bottom-of-list request.
                            adapter.loading = false;

                            // pageIndex advances only for a non-empty page, so an empty reply
                            // leaves the next request aimed at the same page; after the first
                            // page, 0 becomes 1.
                            if (items.size() > 0) {
                                adapter.pageIndex++;
                            }
                        }
                    });
                }
            } else {
                adapter.loading = false;
                TGTToast.showToast(activity, msg, Toast.LENGTH_SHORT);
            }

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();

                        if (netCallback != null) {
                            netCallback.onNetEnd(errType, errCode, msg, data, params);
                        }
                    }
                });
            }
        }
    };
    /**
     * userScrolling is set by the first drag and never cleared, so onScroll ignores scrolling
     * until the user has touched the list.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {
        private boolean userScrolling = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!userScrolling) return;

            int last = getLastVisiblePosition();
            int count = getAdapter().getCount() - 1;

            if (visibleItemCount <= totalItemCount && !adapter.hasMore) {
                if (adapter.getCount() > 0) {
                    adapter.loadNext();
                }

                // Sends only when the last adapter index is visible and loading is false; loading
                // is set before sending, so repeated scroll events don't send duplicates.
                if (last == count && !adapter.loading) {
                    adapter.loading = true;
                    requestPage();
                }
            } else {
                if (adapter.hasMore) {
                    adapter.hideLoading();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                userScrolling = true;
            }
        }
    };

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Besides storing the callback, this restarts paging at page 0 and sends a request, so that
     * reply's pageIndex 0 check clears the existing items.
     */
    public void setLoadCallback(LoadCallback callback) {
        this.callback = callback;
        adapter.pageIndex = 0;
        requestPage();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPageAdapter(PageListAdapter adapter) {
        super.setAdapter(adapter);
        setOnScrollListener(scrollListener);
        this.adapter = adapter;
        this.adapter.onPrepare();
        requestPage();
    }

    /**
     * With lazy true only the ListView adapter is set: there is no scroll listener, adapter field,
     * onPrepare or request, so paging stays off until setPageAdapter runs.
     */
    public void setPageAdapterSafe(PageListAdapter adapter, boolean lazy) {
        if (lazy) {
            super.setAdapter(adapter);
        } else {
            setPageAdapter(adapter);
        }
    }

    public void setNetCallback(SceneResultListener callback) {
        this.netCallback = callback;
    }

    public void requestPage() {
        BaseNetScene req = adapter.buildRequest();

        if (req != null) {
            req.setCallback(netCallbackListener);

            SceneCenter.getInstance().sendWithPriority(req);
        }
    }
}
