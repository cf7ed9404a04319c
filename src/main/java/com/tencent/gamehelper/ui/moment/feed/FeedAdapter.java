/*
 * Abstract base for feed list adapters. Subclasses supply the network scene, the JSON parsing and
 * loading, and the lifecycle hooks (start, stop, refresh, load more). This class holds the item
 * list, the paging fields and the loading and hasMore flags. The constructor registers the adapter
 * on the controller's feedAdapter field and builds the helper used for praising. Most
 * action-listener callbacks are empty defaults for subclasses to override, and refresh state is
 * written onto the controller, not kept here.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.ui.moment.MomentController;
import com.tencent.gamehelper.ui.moment.action.MomentActionListener;
import com.tencent.gamehelper.ui.moment.common.MomentHelper;
import com.tencent.gamehelper.ui.moment.model.MomentCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 信息流列表通用adapter
 */
public abstract class FeedAdapter<T> extends BaseAdapter implements MomentActionListener {

    //空态操作
    protected View.OnClickListener emptyClickListener = new View.OnClickListener() {
        // Default empty-state action does nothing; subclasses can assign their own listener to
        // this field.
        @Override
        public void onClick(View view) {
            //do nothing
        }
    };

    //上下文
    protected Activity activity;

    //外部列表控件
    protected ListView listView;

    //主控制器
    protected MomentController controller;

    //列表项目
    protected List<T> items = new ArrayList<T>();

    public long firstItemId;
    public long lastItemId;

    protected MomentHelper helper;

    //刷新等待
    public boolean loading = false;

    //是否有更多数据
    public boolean hasMore = false;

    //当前页
    public int pageIndex;

    //数据大小
    public int pageSize;

    public int totalCount;

    /**
     * Controller must be non-null, since it is dereferenced at once; building another adapter with
     * the same controller replaces its feedAdapter registration.
     */
    protected FeedAdapter(Activity activity, ListView listView, MomentController controller) {
        this.activity = activity;
        this.listView = listView;
        this.controller = controller;
        this.controller.feedAdapter = this;
        // Helper is created once per adapter from the activity and is reused by onItemPraised.
        helper = new MomentHelper(activity);
    }

    public abstract void onStart();

    public void onResume() {
    }

    public abstract void onStop();

    public abstract void onRefresh();

    public abstract void onLoadMore();

    public abstract BaseNetScene getNetScene();

    @Override
    public void onMomentClick(long momentId, int type) {
    }

    public abstract List<T> parseItems(JSONObject jData);

    public abstract void setListView(ListView listView);

    public void setRefreshing(boolean refreshing) {
        // Refresh state is stored on the shared controller, so every reader of
        // controller.refreshing sees this value.
        controller.refreshing = refreshing;
    }

    /**
     * 加载数据
     */
    public abstract boolean loadItems(List<T> items, JSONObject jData);

    public void updatePaging(int current, int total) {
    }

    public void clearItems() {
        // Only empties the backing list; like addItems it does not notify the ListView, so the
        // caller must call notifyDataSetChanged afterwards.
        items.clear();
    }

    public void addItems(List<T> items) {
        // Appends in order with no duplicate check, so a refresh should call clearItems first or
        // earlier items stay in the list.
        this.items.addAll(items);
    }

    @Override
    public void onFeedClick(FeedItem info) {
    }

    @Override
    public void onFeedCommentClick(FeedItem info) {
    }

    @Override
    public void onFeedLongClick(FeedItem info) {
    }

    /**
     * 直接点赞
     */
    @Override
    public void onItemPraised(final FeedItem info) {
        // Praise is handed straight to the helper; this method does not update items or redraw the
        // list.
        helper.praise(info);
    }

    @Override
    public void onFeedImageClick(FeedItem info) {
    }

    @Override
    public void addMomentCallback(long momentId, MomentCallback callback) {
    }

    @Override
    public void removeMomentCallback(long momentId, MomentCallback callback) {
    }

}
