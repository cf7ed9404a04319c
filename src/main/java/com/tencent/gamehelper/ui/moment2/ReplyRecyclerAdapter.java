/*
 * Pages the replies under one parent comment into a list and turns row actions into network
 * requests. buildRequest sends the feed id, the ids already shown and the cursor. parseItems turns
 * the response into rows and puts the parent comment first on the first page. onPageLoaded then
 * moves the cursor to the response's lastId for the next call. A placeholder row with commentId -1
 * stands for a loading footer between loadMore and onDataLoaded. Every comment row shares one
 * CommentParams whose listener is this adapter, so taps in CommentItemView come back to the
 * callback methods here, and the UI-thread helpers at the end patch rows in place after outside
 * events.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CancelMomentCommentScene;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.DeleteCommentScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SubCommentListScene;
import com.tencent.gamehelper.netscene.TopCancelMomentCommentScene;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionCallback;
import com.tencent.gamehelper.ui.moment2.comment.CommentItemView;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyRecyclerAdapter extends FlatRecyclerAdapter<CommentItem, ViewHolder> implements CommentActionCallback {
    private Activity activity2;
    private CommentParams commentPanel;
    private DialogHelper dialogHelper;
    private long ownerId;
    private long feedId;
    /**
     * Holds the lastId of the latest response; onPageLoaded copies it into cursor.
     */
    private long lastCommentId;
    private String nextParam = "";
    /**
     * Ids of reply rows already added, used to drop duplicates across pages and sent with each
     * request joined by "|". parseItems caps the list at 200 entries.
     */
    private List<Long> commentIds = new ArrayList<>();
    /**
     * Set from the first page's response. Reply rows are parsed with its commentId, and
     * addNewComment, removeComment and refreshDialog all read it.
     */
    private CommentItem parentComment;

    /**
     * Handles the result of the pin or unpin request from onSetTop. Both branches post to the main
     * thread handler because toasts and list reloads are UI work. On success it also posts
     * ON_STG_FEED_COMMENT_STATE_CHANGE, which makes the feed page reload, and then reloads this
     * list from its first page.
     */
    private SceneResultListener replyCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errCode, int errorType, String errMsg, JSONObject responseData, Object sceneData) {
            if (errCode != 0) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the server's message when one came back and falls back to the
                        // local failure text otherwise.
                        if (errMsg != null) {
                            TGTToast.showToast(errMsg);
                        } else {
                            TGTToast.showToast(MomentStringRes.setTopFailed);
                        }
                    }
                });
                return;
            }
            MainThreadHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ReplyRecyclerAdapter.this.showSuccessToast();
                                    ReplyRecyclerAdapter.this.notifyCommentStateChanged();
                                    if (ReplyRecyclerAdapter.this.recyclerView != null && ReplyRecyclerAdapter.this.recyclerView instanceof FlatRecyclerView) {
                                        ((FlatRecyclerView) ReplyRecyclerAdapter.this.recyclerView).reloadFirstPage();
                                    }
                                }
                            }
            );
        }
    };

    /**
     * Same flow as replyCallback, but for the sink-to-bottom request from onSinkBottom, and with
     * its own failure text.
     */
    private SceneResultListener bottomCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errCode, int errorType, String errMsg, JSONObject responseData, Object sceneData) {
            if (errCode != 0) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (errMsg != null) {
                            TGTToast.showToast(errMsg);
                        } else {
                            TGTToast.showToast(MomentStringRes.sinkBottomFailed);
                        }
                    }
                });
                return;
            }
            MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ReplyRecyclerAdapter.this.showSuccessToast();
                            ReplyRecyclerAdapter.this.notifyCommentStateChanged();
                            if (ReplyRecyclerAdapter.this.recyclerView != null && ReplyRecyclerAdapter.this.recyclerView instanceof FlatRecyclerView) {
                                ((FlatRecyclerView) ReplyRecyclerAdapter.this.recyclerView).reloadFirstPage();
                            }
                        }
                    }
            );
        }
    };

    /**
     * Runs from the confirm button of the dialog in onSinkBottom and sends the prepared request
     * with priority.
     */
    private static void sendSubRequest(CancelMomentCommentScene cancelMomentCommentScene, View v) {
        SceneCenter.getInstance().sendWithPriority(cancelMomentCommentScene);
    }

    private void notifyCommentStateChanged() {
        EventCenter.getInstance().postEventWithoutData(EventId.ON_STG_FEED_COMMENT_STATE_CHANGE);
    }

    private void showSuccessToast() {
        TGTToast.showToast("操作成功");
    }

    /**
     * Placeholder rows (commentId -1, added by loadMore) get type 0 and use the loading layout;
     * every other row gets type 1.
     */
    @Override
    public int getRawItemType(int position) {
        if (items.get(position).commentId == -1) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Reply mode 5 and the listener are set before DialogHelper is built, because the helper and
     * every CommentItemView share this same CommentParams instance.
     */
    public ReplyRecyclerAdapter(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
        activity2 = activity;
        commentPanel = new CommentParams();
        commentPanel.setReplyMode(5);
        commentPanel.listener = this;
        dialogHelper = new DialogHelper(activity, commentPanel);
    }

    @Override
    public BaseNetScene buildRequest() {
        // A cursor of 0 means a fresh first page, so the seen ids and the server's paging token
        // are reset. On later pages both carry over, so the server gets the rows already shown;
        // for example, ids 11, 12 and 13 are sent as "11|12|13".
        if (cursor == 0) {
            commentIds.clear();
            nextParam = "";
        }
        String commentIdsStr = TextUtils.join("|", commentIds);
        return new SubCommentListScene(feedId, commentIdsStr, cursor, nextParam);
    }

    @Override
    public boolean checkHasMore(List result, JSONObject data) {
        int hasMore = 0;
        try {
            if (data.has("hasMore")) {
                hasMore = data.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasMore == 0;
    }

    @Override
    public List parseItems(JSONObject data, boolean isReload) {
        List result = new ArrayList();
        try {
            JSONArray array = data.getJSONArray("list");
            // Only the first page carries the parent comment. It is added first so that it sits at
            // index 0, which addNewComment relies on when it inserts at index 1. If the parent
            // comment fails to parse, the page still loads without it.
            if (cursor == 0) {
                try {
                    parentComment = CommentItem.initFromJson(data.getJSONObject("parentComment"), 0, data.optInt("whiteStatus", 0));
                    result.add(parentComment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            int whiteStatus = data.optInt("whiteStatus", 0);
            // Rows whose id is already in commentIds are dropped, so overlapping pages, or a reply
            // already added by addNewComment, show up only once.
            for (int i = 0; i < array.length(); i++) {
                CommentItem item = CommentItem.initFromJson(array.getJSONObject(i), parentComment != null ? parentComment.commentId : 0, whiteStatus);
                if (!commentIds.contains(item.commentId)) {
                    this.commentIds.add(item.commentId);
                    result.add(item);
                }
            }
            // Keeps only the newest 200 ids by removing from the front. Example: with 230 ids,
            // diff is 30 and the loop removes the first 30. removed++ is checked only after
            // hasNext, so exactly diff entries go.
            int keepMax = 200;
            int diff = commentIds.size() - keepMax;
            if (diff > 0) {
                Iterator<Long> iterator = commentIds.iterator();
                int removed = 0;
                while (iterator.hasNext() && removed++ < diff) {
                    iterator.next();
                    iterator.remove();
                }
            }
            // A missing lastId gives 0 and a missing nextParam gives an empty string. Because
            // lastId becomes the cursor in onPageLoaded, a 0 here makes the next request start
            // over as a first page.
            lastCommentId = data.optLong("lastId");
            nextParam = data.optString("nextParam");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPageLoaded() {
        this.cursor = lastCommentId;
    }

    @Override
    public void loadMore() {
        if (items.size() > 0 && items.get(items.size() - 1).commentId == -1) {
            return;
        }
        CommentItem item = new CommentItem();
        item.commentId = -1;
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded() {
        if (items.size() != 0) {
            CommentItem loadMore = items.get(items.size() - 1);
            if (loadMore.commentId == -1) {
                items.remove(loadMore);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSinkBottom(CommentParams params, CommentItem item) {
        if (params != null && item != null) {
            long momentUserId = 0;
            long momentRoleId = 0;
            if (item.user != null) {
                momentUserId = item.user.userId;
            }
            if (item.user != null) {
                momentRoleId = item.user.roleId;
            }
            final CancelMomentCommentScene request = new CancelMomentCommentScene(momentUserId, item.gameId, item.feedId, item.commentId, momentRoleId, item.time, item.isBottom == 0 ? 1 : 0, item.replyCommentId, true);
            request.setCallback(bottomCallback);
            CustomDialogFragment.showConfirmDialogWithTag(item.isBottom == 0 ?
                            "确认进行沉底？" : "确认进行取消沉底？", "moment_comment_skin_bottom_sub",
                    ((BaseActivity) activity2).getSupportFragmentManager(),
                    view -> sendSubRequest(request, view));
        }
    }

    @Override
    public void onSetTop(CommentParams params, CommentItem item) {
        if (params != null && item != null) {
            long momentUserId = 0;
            long momentRoleId = 0;
            if (item.user != null) {
                momentUserId = item.user.userId;
            }
            if (item.user != null) {
                momentRoleId = item.user.roleId;
            }
            boolean isMaster = params.userInfo.userId == params.endTime;
            BaseNetScene scene = new TopCancelMomentCommentScene(momentUserId, item.gameId, item.feedId, item.commentId, momentRoleId, item.time, item.isTop == 0 ? 1 : 0, item.replyCommentId, isMaster);
            scene.setCallback(replyCallback);
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        View view = holder.view;
        int type = getItemViewType(position);
        if (type > 0) {
            CommentItem model = items.get(position);
            CommentItemView commentItemView = (CommentItemView) view;
            commentItemView.render(model);
        }
    }

    @Override
    public ViewHolder createItem(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 0) {
            view = LayoutInflater.from(activity2).inflate(MomentIdRes.layoutReplyLoading, parent, false);
        } else {
            view = LayoutInflater.from(activity2).inflate(MomentIdRes.layoutCommentItem, parent, false);
            CommentItemView commentItemView = (CommentItemView) view;
            commentItemView.bind(activity2, commentPanel);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onCircleAction(long userId, CommentItem item) {
        // No callback is set, so this adapter does not react to the result of the request.
        final CommentAddScene scene = new CommentAddScene(item, commentPanel.gameId, userId);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public void onStatusChange(long commentId, int status) {

    }

    @Override
    public void onDelete(CommentItem item) {
    }

    @Override
    public void onForbid(long userId, CommentItem item) {
        CommentLikeUtil.sendCommentLike(item.isLike == 0 ? 1 : 0, item.gameId, commentPanel.userInfo.userId,
                commentPanel.userInfo.roleId, item.commentId, userId);
    }

    @Override
    public void onCircleDelete(long userId, CommentItem item) {
        final DeleteCommentScene scene = new DeleteCommentScene(commentPanel.gameId, commentPanel.userInfo.userId, userId, item);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public void onAddFriend(long accountNo) {

    }

    @Override
    public void onBlack(long userId) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.confirmTextColor);
        dialog.setMessage(activity2.getResources().getString(MomentStringRes.addBlackConfirm));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentNavigator.addBlack(userId);
            }
        });
        dialog.show(((BaseActivity) activity2).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onStatusCheck(int status, long currUserId) {

    }

    /**
     * Must run before the first request, because buildRequest reads feedId.
     */
    public void setParams(long feedId, long gameId, long accessLimit) {
        this.feedId = feedId;
        this.ownerId = gameId;
        commentPanel.setTimeRange(gameId, accessLimit);
    }

    /**
     * Opens the input dialog to reply to the parent comment, which stays null until the first page
     * has loaded.
     */
    public void refreshDialog() {
        dialogHelper.showInputDialog(ownerId, parentComment, true);
    }

    /**
     * Runs on the UI thread because it changes items and commentIds, which the list reads. The id
     * is recorded first, so a later page that holds the same reply drops it, and isNewPublish is
     * cleared on all current rows before the insert.
     */
    public void addNewComment(final CommentItem newComment) {
        if (activity2 != null) {
            activity2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentIds.add(newComment.commentId);
                    for (CommentItem comment : items) {
                        if (comment.isNewPublish) {
                            comment.isNewPublish = false;
                        }
                    }
                    if (items.size() > 0) {
                        // Index 1 puts the reply right below the parent comment. When the list is
                        // empty the reply is not shown, although its id is still recorded.
                        items.add(1, newComment);
                    }
                    // The reply count is stored as a string and is bumped only when it parses as
                    // an integer; for example, "12" becomes "13".
                    if (parentComment != null && StringUtil.isIntegerString(parentComment.replyTotal)) {
                        long replyTotal = StringUtil.parseLongSafe(parentComment.replyTotal);
                        parentComment.replyTotal = ((replyTotal + 1) + "");
                    }
                    notifyDataSetChanged();
                }
            }
            );
        }
    }

    /**
     * Ignores id 0 and a destroyed or finishing activity. Otherwise it updates only the first row
     * with that id, on the UI thread.
     */
    public void updateCommentLike(long commentId, int action) {
        if (commentId == 0 || this.activity2 == null || this.activity2.isDestroyed() || this.activity2.isFinishing()) {
            return;
        }
        activity2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    CommentItem item = items.get(i);
                    if (item != null && item.commentId == commentId) {
                        item.isLike = action;
                        if (StringUtil.isIntegerString(item.likeTotal)) {
                            long total = StringUtil.parseLongSafe(item.likeTotal);
                            // An unlike (action 0) subtracts one and a like adds one, never going
                            // below 0. For example, "5" with action 0 gives "4", and "0" with
                            // action 0 stays "0". A count that is not an integer string is left
                            // unchanged.
                            item.likeTotal = Math.max(total + (action == 0 ? -1 : 1), 0) + "";
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

    public void removeComment(long commentId) {
        if (this.activity2 != null) {
            activity2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the removed id is the parent comment itself, the activity is closed
                    // instead of editing the list.
                    if (commentId == parentComment.commentId) {
                        activity2.finish();
                        return;
                    }
                    // commentId is a long, so this call removes the matching boxed value, not an
                    // index. Only the first row with that id is removed.
                    commentIds.remove(commentId);
                    Iterator<CommentItem> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        CommentItem item = iterator.next();
                        if (commentId == item.commentId) {
                            iterator.remove();
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            });
        }
    }
}
