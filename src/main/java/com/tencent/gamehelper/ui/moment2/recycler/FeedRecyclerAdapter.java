/*
 * Base adapter for feed lists that also serves as the feed and comment action listener of its
 * ContextWrapper. Like events queue feed ids and send them in batches as a video-view update
 * request. The more action opens an operation menu through FeedActionHelper. The open action sends
 * a bottom-moment request, and a successful result reloads the first page. Most other callbacks
 * are empty here so subclasses can override them.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.Logger2;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BottomMomentScene;
import com.tencent.gamehelper.netscene.SceneCenter;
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

public abstract class FeedRecyclerAdapter<T, K extends RecyclerView.ViewHolder> extends FlatRecyclerAdapter<T, K> implements MomentActionListener, CommentActionCallback {
    /**
     * Shared with the caller; the constructor registers this adapter as its feed and comment
     * listener.
     */
    protected ContextWrapper contextWrapper;
    protected FeedActionHelper actionHelper;
    public int pendingCount;
    public int batchSize = 10;
    /**
     * Feed ids waiting to be sent. onLike fills this list and flushPendingFeeds empties it.
     */
    protected List<Long> pendingFeedIds = new ArrayList<Long>();

    /**
     * contextWrapper must not be null, because its listener fields are written here; any listeners
     * already set on it are replaced.
     */
    protected FeedRecyclerAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView);
        this.contextWrapper = contextWrapper;
        this.contextWrapper.adapterListener = this;
        this.contextWrapper.commentListener = this;
        this.actionHelper = new FeedActionHelper(activity, contextWrapper);
    }

    public void flushPendingFeeds() {
        if (pendingFeedIds == null) {
            return;
        }

        if (pendingFeedIds.size() > 0) {
            // Joins the queued ids with a pipe, so ids 12 and 34 become "12|34", and sends them in
            // one request. An empty queue sends nothing.
            String feedIds = TextUtils.join("|", pendingFeedIds);
            BaseNetScene scene = new UpdateVideoViewsScene(feedIds);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject response, Object callbackData) {
                    // The callback only logs the outcome; nothing is retried.
                    Logger2.errorWithTag("datata", "result = " + resultType + ", returnCode = " + errCode);
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
            // The queue is cleared right after sending, not on success, so ids from a failed
            // request are not resent.
            pendingFeedIds.clear();
        }

    }

    /**
     * Share and comment actions do nothing in this class; subclasses can override them.
     */
    @Override
    public void onShare(FeedItem feedItem) {

    }

    @Override
    public void onComment(FeedItem feedItem) {

    }

    @Override
    public void onLike(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        // Every like appends the feed id, duplicates included. Ten queued ids trigger a flush;
        // fewer stay queued until flushPendingFeeds is called.
        pendingFeedIds.add(feedItem.f_feedId);
        if (pendingFeedIds.size() >= 10) {
            flushPendingFeeds();
        }
    }

    @Override
    public void onMore(FeedItem feedItem, View anchor) {
        actionHelper.showOperationMenu(feedItem, anchor);
    }

    @Override
    public void onReport(FeedItem feedItem) {
    }

    @Override
    public void onOpen(ContextWrapper contextWrapper, FeedItem feedItem) {
        // Both arguments must be non-null; apart from this check the passed wrapper is not used.
        if (contextWrapper == null || feedItem == null) {
            return;
        }
        // An item with f_isBottom 0 sends operation 1, and any other value sends operation 2.
        int operation = (feedItem.f_isBottom == 0 ? 1 : 2);
        BaseNetScene scene = new BottomMomentScene(feedItem.f_feedId, operation);
        // feedNetCallback handles the reply by reloading the list and showing a toast.
        scene.setCallback(feedNetCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * These comment-related callbacks do nothing in this class; subclasses can override the ones
     * they need.
     */
    @Override
    public void onAddFriend(long userId) {

    }

    @Override
    public void onDelete(CommentItem comment) {
    }

    @Override
    public void onCircleAction(long circleId, CommentItem comment) {

    }

    @Override
    public void onCircleDelete(long circleId, CommentItem comment) {

    }

    @Override
    public void onSetTop(CommentParams params, CommentItem comment) {

    }

    @Override
    public void onBlack(long userId) {

    }

    @Override
    public void onForbid(long userId, CommentItem comment) {

    }

    @Override
    public void onStatusChange(long userId, int status) {

    }

    @Override
    public void onStatusCheck(int status, long toUserId) {

    }

    @Override
    public void onSinkBottom(CommentParams params, CommentItem comment) {

    }

    // 请求结果回调
    SceneResultListener feedNetCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(final int resultType, final int errCode, final String errMsg, final JSONObject responseObject, final Object callbackData) {
            // Both outcomes post their UI work through MainThreadHandler, so views and toasts are
            // touched on the main thread. A resultType of 0 counts as success and any other value
            // as failure.
            if (resultType == 0) {
                // 成功后刷新第一页
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a FlatRecyclerView can reload its first page; any other
                        // RecyclerView just gets the toast.
                        if (recyclerView != null && recyclerView instanceof FlatRecyclerView) {
                            ((FlatRecyclerView)recyclerView).reloadFirstPage();
                        }
                        TGTToast.showToast(MomentStringRes.requestSucceededToast);
                    }
                });
            } else {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        TGTToast.showToast(MomentStringRes.requestFailedToast);
                    }
                });
            }
        }
    };
}
