/*
 * ListView that pages in both directions: requestNextPage appends later pages through
 * nextNetCallback, and loadPrevPage prepends earlier ones through prevNetCallback. Both replies
 * update the adapter on the UI thread and then notify the LoadCallback and the optional
 * netCallback. adapter.loadingPrev is the single in-flight guard for both directions. It is set
 * before either request and cleared when either reply arrives.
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

public class TwinPageListView extends ListView {
    protected Activity activity;
    protected TwinPageAdapter adapter;
    protected LoadCallback callback = LoadCallback.DEFAULT;
    protected SceneResultListener netCallback;
    private SceneResultListener nextNetCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String msg, JSONObject data, Object params) {
            if (errType == 0 && errCode == 0) {
                final List items = adapter.parseItems(data);
                // The has-more result is stored in adapter.loading, which the scroll listener
                // reads before paging forward.
                adapter.loading = adapter.parseHasMore(data);

                if (adapter.pageIndex == 0) {
                    adapter.onFirstPage(data, params);
                }

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.onReset();

                            if (adapter.pageIndex == 0) {
                                adapter.clearItems();
                            }

                            adapter.addItems(items);
                            adapter.notifyDataSetChanged();
                            // Clearing the shared guard here lets either a next or a previous
                            // request start again.
                            adapter.loadingPrev = false;

                            // pageIndex advances only for a non-empty page, so pageIndex 0, with
                            // its clear and onFirstPage handling, applies until the first page
                            // brings items.
                            if (items.size() > 0) {
                                adapter.pageIndex += 1;
                            }
                        }
                    });
                }
            } else {
                adapter.loadingPrev = false;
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
    private SceneResultListener prevNetCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String msg, JSONObject data, Object params) {
            if (errType == 0 && errCode == 0) {
                // Earlier pages are parsed with their own parsers and inserted before the existing
                // rows; pageIndex and the clear step are left untouched.
                final List items = adapter.parsePrevItems(data);
                adapter.hasPrev = adapter.parseHasPrev(data);

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addItemsToFront(items);
                            adapter.notifyDataSetChanged();
                            adapter.loadingPrev = false;

                            if (items.size() > 0) {
                                adapter.prevIndex -= 1;
                            }
                        }
                    });
                }
            } else {
                adapter.loadingPrev = false;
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
    private OnScrollListener scrollListener = new OnScrollListener() {
        private boolean userScrolling = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!userScrolling) return;

            int last = getLastVisiblePosition();
            int count = getAdapter().getCount() - 1;

            // A forward request needs the last adapter index visible, adapter.loading false and no
            // request in flight. userScrolling is then cleared, so another drag is needed before
            // the next one.
            if (visibleItemCount <= totalItemCount && !adapter.loading) {
                if (adapter.getCount() > 0) {
                    adapter.loadNext();
                }

                if (last == count && !adapter.loadingPrev) {
                    adapter.loadingPrev = true;
                    requestNextPage();
                    userScrolling = false;
                }
            } else {
                if (adapter.loading) {
                    adapter.onReset();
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

    public TwinPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void requestPrevPage() {
        BaseNetScene req = adapter.buildPrevRequest();

        if (req != null) {
            req.setCallback(prevNetCallback);
            SceneCenter.getInstance().sendWithPriority(req);
        }
    }

    /**
     * Returns silently while any request is in flight, and calls onComplete at once without a
     * request when hasPrev is true. Otherwise it marks a request in flight, makes the given
     * callback the view's LoadCallback for later replies too, and sends the request.
     */
    public void loadPrevPage(SimpleLoadCallback callback) {
        if (adapter.loadingPrev) return;

        if (adapter.hasPrev) {
            callback.onComplete();
            return;
        }

        adapter.loadingPrev = true;
        this.callback = callback;
        requestPrevPage();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before any other call here, since every path dereferences adapter.
     */
    public void setPageAdapter(TwinPageAdapter adapter) {
        super.setAdapter(adapter);
        setOnScrollListener(scrollListener);
        this.adapter = adapter;
        this.adapter.onPrepare();
        requestNextPage();
    }

    public void setNetCallback(SceneResultListener callback) {
        this.netCallback = callback;
    }

    public void requestNextPage() {
        BaseNetScene req = adapter.buildRequest();

        if (req != null) {
            req.setCallback(nextNetCallback);

            SceneCenter.getInstance().sendWithPriority(req);
        }
    }
}
