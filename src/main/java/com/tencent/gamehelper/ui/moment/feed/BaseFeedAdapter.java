/*
 * Keeps the shared state of a paged feed adapter: the backing item list, the paging cursor fields
 * and the loading flags. Subclasses supply binding, loading, parsing and appending, while this
 * class answers most MomentActionListener and CommentActionCallback calls with no-ops. The
 * constructor registers the adapter on the ContextWrapper in both listener slots, so actions
 * raised elsewhere come back here. Only two actions do real work. onOpen sends a BottomMomentScene
 * whose result is shown as a toast on the main thread. onLike buffers feed ids, which
 * submitPendingFeedIds then sends in one UpdateVideoViewsScene and clears.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tencent.common.util.Logger2;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BottomMomentScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UpdateVideoViewsScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.common.FeedActionHelper;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionCallback;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 朋友圈列表基类
 * <p>
 * 负责FeedItem的通用分页列表适配器逻辑；
 * 具体视图渲染在子类中实现
 */
public abstract class BaseFeedAdapter extends BaseAdapter implements MomentActionListener, CommentActionCallback {

    /**
     * 在FeedItem领域有效的任务上下文数据
     */
    protected ContextWrapper contextWrapper;

    /**
     * 页面实体对象
     */
    protected Activity activity;

    /**
     * 列表控件
     */
    public ListView listView;

    /**
     * 空白点击事件，用来吞掉点击事件。
     */
    protected View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public int itemType;

    /**
     * 列表类型
     */
    public int listType;

    /**
     * 分页加载的页码
     */
    public int pageIndex;

    /**
     * 分页加载的页大小
     */
    public int pageSize;

    /**
     * 最后一个动态的ID
     */
    public long lastFeedId;

    /**
     * 最后一个评论的ID
     */
    public long lastCommentId;

    /**
     * Feed适配的数据列表
     */
    protected List items = new ArrayList();

    /**
     * 正在加载
     */
    public boolean loading;

    /**
     * 云端无数据
     */
    public boolean noMore;

    /**
     * 待上传浏览数据的Feed最大缓存数量
     */
    public int maxPendingCount = 10;

    /**
     * Feed ids buffered by onLike in arrival order until submitPendingFeedIds joins and clears
     * them; duplicates are kept.
     */
    private List pendingFeedIds = new ArrayList();

    /**
     * 构造一个列表
     *
     * @param activity 页面实体对象
     * @param listView 列表控件
     */
    protected BaseFeedAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.listView = listView;
        this.contextWrapper = contextWrapper;
        // contextWrapper must not be null, because it is dereferenced here; registering overwrites
        // whatever adapter and comment listener the wrapper held before.
        this.contextWrapper.adapterListener = this;
        this.contextWrapper.commentListener = this;
        // The helper is built after the wrapper is wired, so it receives a wrapper that already
        // points back at this adapter.
        feedActionHelper = new FeedActionHelper(activity, contextWrapper);
    }

    protected FeedActionHelper feedActionHelper;

    public abstract void bindListView(ListView listView);

    public abstract void loadData();

    /**
     * 刷新列表。
     */
    public abstract void refresh();

    /**
     * 先用空数据集通知一次，再恢复原数据集通知一次，强制列表重绘。
     */
    public void refreshAdapter() {
        // The same list object is kept and restored, so no items are copied or lost; only the
        // reference seen by the two notifications changes.
        List preItems = items;
        items = new ArrayList();
        notifyDataSetChanged();
        items = preItems;
        notifyDataSetChanged();
    }

    /**
     * 页面回到前台
     */
    public void onResume() {
        
    }

    /**
     * @param json 返回的数据
     * @param data 请求时所带的上下文数据
     */
    public void onDataLoaded(final JSONObject json, final Object data) {

    }

    public void onPageChanged(int firstVisibleItem, int lastVisibleItem) {

    }

    /**
     * 解析请求返回的数据。
     *
     * @param json 请求返回的数据
     * @return 封装好的数据
     */
    public abstract List parseItems(final JSONObject json);

    /**
     * @param json 请求返回的数据
     */
    public boolean handleExtraData(final JSONObject json) {
        // By default no extra data is handled; subclasses override this to consume extra response
        // fields and return true.
        return false;
    }

    /**
     * 附加所需数据集
     *
     * @param newItems 新数据集
     * @param json  返回的数据
     */
    public abstract boolean appendParsedItems(final List newItems, final JSONObject json);

    /**
     * 插入子项
     *
     * @param position 插入位置
     * @param item     插入子项
     */
    public void insertItem(int position, Object item) {
        // Out-of-range positions are ignored instead of throwing, and position equal to size
        // appends; with 3 items, 3 appends and 4 is dropped.
        if (position >= 0 && position <= items.size()) {
            items.add(position, item);
        }
    }

    /**
     * 添加子项
     *
     * @param src 插入数组
     */
    public void addItems(List src) {
        // Appends without removing duplicates already in items.
        items.addAll(src);
    }

    /**
     * 清空子项
     */
    public void clearItems() {
        items.clear();
    }


    public abstract void release();

    public boolean canLoadMore() {
        // The base never allows loading more; paging subclasses override this.
        return false;
    }

    public abstract BaseNetScene createSceneRequest();

    @Override
    public void onSinkBottom(CommentParams params, CommentItem item) {

    }

    @Override
    public void onForbid(long userId, CommentItem item) {

    }

    @Override
    public void onAddFriend(long userId) {

    }

    @Override
    public void onSetTop(CommentParams params, CommentItem item) {

    }

    @Override
    public void onDelete(CommentItem item) {

    }

    public abstract void onRefreshStart();

    @Override
    public void onStatusChange(long feedId, int status) {

    }

    /**
     * 缓存动态ID，攒够10个后批量上报
     */
    @Override
    public void onLike(FeedItem item) {
        if (item == null) {
            return;
        }

        // The same feed liked twice is buffered twice and counts twice toward the batch.
        pendingFeedIds.add(item.f_feedId);
        // The tenth buffered id triggers a send of all ten, which also empties the buffer.
        if (pendingFeedIds.size() >= 10) {
            submitPendingFeedIds();
        }
    }

    @Override
    public void onStatusCheck(int selectionState, long feedId) {

    }

    @Override
    public void onComment(FeedItem item) {

    }

    @Override
    public void onShare(FeedItem item) {

    }

    @Override
    public void onOpen(ContextWrapper context, FeedItem item) {
        if (context == null || item == null) {
            return;
        }
        // f_isBottom 0 maps to status 1 and any other value maps to 2; for example f_isBottom 1
        // sends 2.
        int status = item.f_isBottom == 0 ? 1 : 2;
        BaseNetScene netScene = new BottomMomentScene(item.f_feedId, status);
        // Every open request shares the single sceneCallback field.
        netScene.setCallback(sceneCallback);
        EventDispatcher.getInstance().sendWithPriority(netScene);
    }

    SceneResultListener sceneCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject json, Object sceneData) {
            // Any nonzero flag counts as failure and errCode is not checked; both outcomes post to
            // the main thread because the callback may arrive elsewhere.
            if (flag != 0) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        TGTToast.showToast(MomentStringRes.operationFailedTip);
                    }
                });
                return;
            }
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Only a FeedPageListView has feed state to reset; any other ListView just
                    // gets the success toast.
                    if (listView != null && (listView instanceof FeedPageListView)) {
                        ((FeedPageListView) listView).resetFeedState();
                    }
                    TGTToast.showToast(MomentStringRes.operationSucceededTip);
                }
            });
        }
    };

    @Override
    public void onMore(final FeedItem item, final View targetView) {
        feedActionHelper.showOperationMenu(item, targetView);
    }

    @Override
    public void onCircleAction(long feedId, CommentItem item) {

    }

    @Override
    public void onCircleDelete(long feedId, CommentItem item) {

    }

    // 举报
    @Override
    public void onReport(FeedItem feedItem) {

    }

    // 拉黑
    @Override
    public void onBlack(long userId) {

    }

    public void submitPendingFeedIds() {
        // With an empty buffer no request is sent.
        if (pendingFeedIds == null || pendingFeedIds.size() <= 0) {
            return;
        }

        // Ids are joined with a pipe, so [11, 22, 33] becomes "11|22|33".
        String ids = TextUtils.join("|", pendingFeedIds);
        BaseNetScene sc = new UpdateVideoViewsScene(ids);
        sc.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
                // The result is only logged; nothing is retried or restored.
                Logger2.errorWithTag("datata", "result = " + errType + ", returnCode = " + errCode);
            }
        });
        EventDispatcher.getInstance().sendWithPriority(sc);
        // The buffer is cleared right after sending, not on success, so ids from a failed request
        // are not sent again.
        pendingFeedIds.clear();
    }
}
