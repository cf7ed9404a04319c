/*
 * Backs the single-feed detail list. Each row in items is a CommentWrapper whose type field
 * chooses the view built in onCreateViewHolder and filled in onBindViewHolder: feed header rows,
 * the nav tab row, comment, reply and like rows, the empty view and the footers. A
 * CommentListManager holds the rows for the current viewMode. Tab switches, added or removed
 * comments and removed forwards copy its items back into items and notify the view. The adapter
 * also acts as the wrapper's action and comment listener, sending network scenes through
 * EventDispatcher whose callbacks toast and reload. createListModel must run before anything
 * touches feedListModel, and bindFeed before feed rows are bound.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.Callback;
import com.tencent.common.util.Logger2;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.BottomMomentScene;
import com.tencent.gamehelper.netscene.CancelMomentCommentScene;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.CommentListScene;
import com.tencent.gamehelper.netscene.DeleteCommentScene;
import com.tencent.gamehelper.netscene.DeleteMomentScene2;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.StickyMomentScene;
import com.tencent.gamehelper.netscene.TopCancelMomentCommentScene;
import com.tencent.gamehelper.netscene.UpdateVideoViewsScene;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.moment.common.FeedActionHelper;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.MomentTypeSets;
import com.tencent.gamehelper.ui.moment2.CommentLikeUtil;
import com.tencent.gamehelper.ui.moment2.CommentListManager;
import com.tencent.gamehelper.ui.moment2.FeedSingleEmptyView;
import com.tencent.gamehelper.ui.moment2.FeedSingleNavView;
import com.tencent.gamehelper.ui.moment2.OnPositionChangedListener;
import com.tencent.gamehelper.ui.moment2.ReplyActivity;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionCallback;
import com.tencent.gamehelper.ui.moment2.comment.CommentItemView;
import com.tencent.gamehelper.ui.moment2.comment.CommentLikeItemView;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.feed.ArticleViewFactory;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The constructor registers this adapter on the ContextWrapper for both listener roles, so actions
 * raised by row views come back to the methods below.
 */
public class FeedSingleRecyclerAdapter extends RecyclerView.Adapter<FeedSingleRecyclerAdapter.ViewHolder> implements MomentActionListener, CommentActionCallback {
    protected Activity activity;
    protected ContextWrapper wrapper;
    protected FeedSingleRecyclerView recyclerView;
    protected FeedActionHelper actionHelper;
    private ArticleViewFactory feedViewHelper;
    private CommentParams commentHelper;
    private CommentParams replyHelper;
    private CommentParams likeHelper;
    private FeedItem feedItem;
    private CommentListManager feedListModel;
    /**
     * Display-ordered rows, each cast to CommentWrapper on read. The last row may be a loading
     * footer (type -1) or a rubbish footer (type 14), and several methods only inspect that last
     * position.
     */
    public List items  = new ArrayList();
    private List pendingItems = new ArrayList();
    /**
     * Number of rows bindFeed put at the head of items.
     */
    private int prependCount;
    /**
     * Current list mode. It is passed to the list model as its loader type and attached as the
     * object of requests built by createRefreshRequest.
     */
    private int viewMode;
    /**
     * Adapter position at which the nav row was last bound; the empty row hands it to
     * refreshEmptyState.
     */
    private int navPosition;
    protected FeedSingleEmptyView emptyView;
    /**
     * Starts true and is set true again on every real mode switch.
     */
    protected boolean needsRefresh = true;
    private DialogHelper dialogHelper;

    /**
     * Tab changes from the nav row go to switchViewMode, which ignores a tap on the mode already
     * shown.
     */
    private OnPositionChangedListener tabSwitchListener = new OnPositionChangedListener() {
        @Override
        public void onPositionChanged(int position) {
            switchViewMode(position);
        }
    };
    /**
     * Result of the DeleteMomentScene2 sent from onDelete. cusObj is the feed id attached with
     * setObject, so a success removes that forward from the model. On failure the server message
     * is toasted.
     */
    private SceneResultListener deleteFeedCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String netErrMsg, JSONObject responseSource, Object cusObj) {
            if (result == 0 && returnCode == 0) {
                onFeedRemoved((Long)cusObj);
                // The forward count is adjusted only when it holds a whole number, so "5" becomes
                // "4". Any other text is left as it is.
                if (StringUtil.isIntegerString(feedItem.f_forwardTotal)) {
                    long forwardTotal = StringUtil.parseLongSafe(feedItem.f_forwardTotal) - 1;
                    feedItem.f_forwardTotal = "" + forwardTotal;
                }
            } else {
                TGTToast.showToast(netErrMsg);
            }
        }
    };
    /**
     * Shared by the essence toggle and like-increment requests. Both outcomes are posted to the
     * main thread before any toast is shown or the list is touched.
     */
    private final ProtocolRequestListener requestCallback = new ProtocolRequestListener() {
        @Override
        public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse protocolResponse) {
            ThreadPool.runOnMainThread(() -> showFailureToast(protocolResponse));
        }

        @Override
        public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse protocolResponse) {
            ThreadPool.runOnMainThread(() -> showSuccessToast());
        }

        private void showSuccessToast() {
            TGTToast.showToast(AppContextHolder.getContext().getResources().getString(MomentStringRes.operateSuccess));

            // Reloads only while the activity is alive, so a response arriving after the screen
            // closed does not refresh a dead list.
            if (activity != null && !activity.isDestroyed()) {
                if (recyclerView != null) {
                    recyclerView.reloadFeeds();
                }
            }
        }

        private static void showFailureToast(ProtocolResponse response) {
            // The server's result message is preferred. A null response or an empty message falls
            // back to the generic failure text.
            String msg = null;
            if (response != null) {
                msg = response.getResultMsg();
            }

            if (TextUtils.isEmpty(msg)) {
                msg = AppContextHolder.getContext().getResources().getString(MomentStringRes.operateFailed);
            }
            TGTToast.showToast(msg);
        }
    };
    private List pendingFeedIds = new ArrayList();

    /**
     * Flips a comment's essence flag: operate is 1 when isEssence is 0 and 0 otherwise, so the
     * same call both sets and clears it. A null helper or comment sends nothing.
     */
    private void cancelEssenceComment(CommentParams helper, CommentItem commentItem) {
        if (helper == null || commentItem == null) {
            return;
        }
        // A comment without a user sends 0 for both ids instead of failing.
        long cUserId = commentItem.user == null ? 0 : commentItem.user.userId;
        long cRoleId = commentItem.user == null ? 0 : commentItem.user.roleId;

        MapParamNetScene.Builder builder = new MapParamNetScene.Builder();
        builder.setCmd("/moment/essencecancelmomentcomment")
                .putParam("gameId",commentItem.gameId)
                .putParam("momentId",commentItem.feedId)
                .putParam("roleId",cRoleId)
                .putParam("cUserId",cUserId)
                .putParam("commentId",commentItem.commentId)
                .putParam("time",commentItem.time)
                .putParam("operate",commentItem.isEssence == 0 ? 1 : 0);
        builder.setProtocolRequestListener(requestCallback);
        EventDispatcher.getInstance().sendWithPriority(builder.build());
    }

    /**
     * Opens a dialog holding a numeric field. The confirm button hands the field, dialog and
     * comment to submitLikeCount, which sends the request and closes the dialog. Returns quietly
     * when the activity is gone or the comment is null.
     */
    private void showAddLikesDialog(CommentItem commentItem) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (commentItem == null) {
            return;
        }
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.confirmText);

        final EditText edit = (EditText) LayoutInflater.from(activity).inflate(MomentIdRes.addLikesInput,null);
        // The signed flag lets the entered count lower likes as well as raise them.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        edit.setHint("请输入要添加的点赞数(可为负数)");
        dialog.setExtraView(edit);

        dialog.setConfirmClickListener(view -> submitLikeCount(edit,dialog,commentItem,view));
        // The cast assumes the host activity is a BaseActivity.
        dialog.show(((BaseActivity)activity).getSupportFragmentManager(), "comment_add_likes");
    }

    /**
     * Comment rows are refilled from the list model only in modes 10 and 15. onReplyUpdated and
     * onCommentAdded use this check to leave other tabs untouched.
     */
    private boolean isCommentListMode() {
        if (viewMode == 10 || viewMode == 15) {
            return true;
        }
        return false;
    }

    /**
     * Non-integer input keeps the dialog open with a toast so the user can correct it. Zero toasts
     * and closes the dialog without a request. Any other value is sent as is; for example "-3"
     * becomes likeNum -3, after which the dialog closes.
     */
    private void submitLikeCount(EditText edit,CustomDialogFragment dialog,CommentItem commentItem,View view) {
        String input = edit.getText().toString();
        if (!StringUtil.isIntegerString(input)) {
            TGTToast.showToast("请输入有效数字",Toast.LENGTH_SHORT);
            return;
        }
        long likeNum = StringUtil.parseLongSafe(input);
        if (likeNum == 0) {
            TGTToast.showToast(AppContextHolder.getContext().getResources().getString(MomentStringRes.likeNumZero));
            dialog.dismiss();
            return;
        }

        long cUserId = commentItem.user == null ? 0 : commentItem.user.userId;
        long cRoleId = commentItem.user == null ? 0 : commentItem.user.roleId;
        MapParamNetScene.Builder builder = new MapParamNetScene.Builder();
        builder.setCmd("/moment/incrcommentlike")
                .putParam("gameId",commentItem.gameId)
                .putParam("momentId",commentItem.feedId)
                .putParam("roleId",cRoleId)
                .putParam("cUserId",cUserId)
                .putParam("commentId",commentItem.commentId)
                .putParam("time",commentItem.time)
                .putParam("likeNum",likeNum);
        builder.setProtocolRequestListener(requestCallback);
        EventDispatcher.getInstance().sendWithPriority(builder.build());
        dialog.dismiss();
    }

    /**
     * Result of the top toggle sent from onSetTop. A non-zero result or return code shows the
     * server message, or the generic failure text when there is none. Success reloads the feeds and toasts, all on
     * the main thread.
     */
    private SceneResultListener topCommentCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String netErrMsg, JSONObject responseSource, Object cusObj) {
            if (result != 0 || returnCode != 0) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (netErrMsg !=null) {
                            TGTToast.showToast(netErrMsg);
                        }
                        else {
                            TGTToast.showToast(MomentStringRes.operateFailed);
                        }
                    }
                });
                return ;
            }
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.reloadFeeds();
                    }
                    TGTToast.showToast(MomentStringRes.operateSuccess);
                }
            });
        }
    };

    /**
     * Result of the sink-bottom toggle sent from onSinkBottom. It works like topCommentCallback
     * but falls back to a bottom-specific failure text.
     */
    private SceneResultListener bottomCommentCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String netErrMsg, JSONObject responseSource, Object cusObj) {
            if (result != 0 || returnCode != 0) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (netErrMsg !=null) {
                            TGTToast.showToast(netErrMsg);
                        }
                        else {
                            TGTToast.showToast(MomentStringRes.bottomFailed);
                        }
                    }
                });
                return ;
            }
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.reloadFeeds();
                    }
                    TGTToast.showToast(MomentStringRes.operateSuccess);
                }
            });
        }
    };

    /**
     * Defaults to mode 10, one of the two modes isCommentListMode accepts.
     */
    public FeedSingleRecyclerAdapter(Activity activity, FeedSingleRecyclerView recyclerView, ContextWrapper wrapper) {
        this(activity,recyclerView,wrapper,10);
    }

    /**
     * Sets up three CommentParams so every row kind reports back here. commentHelper serves
     * comment rows of types 10 and 15, replyHelper (reply mode 3) serves type 12 rows, and
     * likeHelper (reply mode 4) serves type 11 rows and also gets this adapter as its callback. No
     * list model is created here; createListModel must follow.
     */
    public FeedSingleRecyclerAdapter(Activity activity, FeedSingleRecyclerView recyclerView, ContextWrapper wrapper,int viewMode) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.wrapper = wrapper;
        // These assignments must come first, because the helpers below copy their listener and
        // callback back from the wrapper.
        this.wrapper.adapterListener = this;
        this.wrapper.commentListener = this;
        this.actionHelper = new FeedActionHelper(activity,wrapper);
        this.feedViewHelper = new ArticleViewFactory(activity,wrapper);
        this.commentHelper = new CommentParams();
        this.commentHelper.listener = this.wrapper.commentListener;
        this.dialogHelper = new DialogHelper(activity,this.commentHelper);

        this.replyHelper = new CommentParams();
        this.replyHelper.setReplyMode(3);
        this.replyHelper.listener = this.wrapper.commentListener;

        this.likeHelper = new CommentParams();
        this.likeHelper.setReplyMode(4);
        this.likeHelper.listener = this.wrapper.commentListener;
        this.likeHelper.callback = this.wrapper.adapterListener;

        this.viewMode = viewMode;
    }

    /**
     * Switches the model's extra param to "rubbish", refetches through the recycler view and
     * reports a stat event. getCurrentListKey reflects the new param afterwards. Nothing happens
     * without a recycler view.
     */
    private void onRubbishClick(View v) {
        if (recyclerView != null) {
            feedListModel.setExtraParam("rubbish");
            recyclerView.requestFeeds();
            GameStat.reportEvent("600","70610");
        }
    }

    private void onModeSwitch() {

    }

    /**
     * Sends 1 for a feed whose f_isBottom is 0 and 2 for any other value. The callback receives
     * (feedItem, success) and the feed itself is not changed here; onOpen flips the flag itself on
     * success.
     */
    public static void requestSetBottom(ContextWrapper wrapper, FeedItem feedItem, Callback callback) {
        int isBottom = feedItem.f_isBottom == 0 ? 1 : 2;
        BaseNetScene netScene = new BottomMomentScene(feedItem.f_feedId, isBottom);
        netScene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int result, int returnCode, String msg, JSONObject responseSource, Object customObj) {
                if (callback != null) {
                    if (isSuccess()) {
                        callback.callback(feedItem, true);
                    }
                    else {
                        callback.callback(feedItem, false);
                    }
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(netScene);
    }

    /**
     * Buffers liked feed ids and sends them as one batch once ten have gathered; reportViewedFeeds
     * empties the buffer. Duplicate ids are kept, so liking the same feed twice adds it twice.
     */
    @Override
    public void onLike(FeedItem feedItem) {
        if (feedItem != null) {
            pendingFeedIds.add(feedItem.f_feedId);
            if (pendingFeedIds.size() >= 10) {
                reportViewedFeeds();
            }
        }
    }

    @Override
    public void onComment(FeedItem feedItem) {

    }

    /**
     * Opens ReplyActivity for the bound feed. Does nothing until bindFeed has set feedItem.
     */
    @Override
    public void onAddFriend(long uuid) {
        if(feedItem != null){
            ReplyActivity.startWithComment(activity, uuid, feedItem.f_feedId, feedItem.f_userId);
        }
    }

    @Override
    public void onStatusChange(long roleId, int friendStatus) {
        MomentNavigator.openMomentFromWrapper(activity, wrapper, roleId, friendStatus);
    }

    @Override
    public void onStatusCheck(int friendStatus, long uuid) {

    }

    /**
     * Sends the flipped top flag (1 when isTop is 0, else 0). The last argument tells the scene
     * whether the current user owns the feed, by comparing the wrapper's user id with the feed's
     * user id in helper.
     */
    @Override
    public void onSetTop(CommentParams helper, CommentItem item) {
        if (helper == null || item == null) {
            return;
        }

        long cUserId = item.user == null ? 0 : item.user.userId;
        long cRoleId = item.user == null ? 0 : item.user.roleId;

        BaseNetScene scene = new TopCancelMomentCommentScene(cUserId,item.gameId,item.feedId,item.commentId,cRoleId,item.time,item.isTop ==0?1:0,item.replyCommentId,wrapper.userId == feedItem.f_userId );
        scene.setCallback(topCommentCallback);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Asks for confirmation first, with the prompt chosen by the current isBottom value. The
     * dialog only appears for a live BaseActivity; otherwise the action is dropped silently.
     */
    @Override
    public void onSinkBottom(CommentParams helper, CommentItem item) {
        if (helper == null || item == null) {
            return;
        }

        if (activity instanceof BaseActivity && !activity.isDestroyed()) {
            CustomDialogFragment.showConfirmDialogWithTag(
                    item.isBottom == 0 ? "确认进行沉底？":"确认进行取消沉底？", "moment_comment_skin_bottom", ((BaseActivity)activity).getSupportFragmentManager(),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are read when the user confirms, so they reflect the comment as it
                    // is at that moment.
                    long cUserId = item.user == null ? 0 : item.user.userId;
                    long cRoleId = item.user == null ? 0 : item.user.roleId;

                    BaseNetScene scene = new CancelMomentCommentScene(cUserId,item.gameId,item.feedId,item.commentId,cRoleId,item.time,item.isBottom ==0?1:0,item.replyCommentId,true);
                    scene.setCallback(bottomCommentCallback);
                    EventDispatcher.getInstance().sendWithPriority(scene);
                }
            });
        }
    }

    @Override
    public void onAddEssence(CommentParams helper, CommentItem commentItem) {
        cancelEssenceComment(helper,commentItem);
    }

    @Override
    public void onAddLikes(CommentParams helper, CommentItem commentItem) {
        showAddLikesDialog(commentItem);
    }

    /**
     * After confirmation, deletes the moment identified by comment.feedId. The id is attached as
     * the scene object so deleteFeedCallback knows which forward to remove.
     */
    @Override
    public void onDelete(CommentItem comment) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.confirmText);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.deleteFeedConfirm));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BaseNetScene scene = new DeleteMomentScene2(comment.gameId, wrapper.userId, comment.feedId);
                scene.setCallback(deleteFeedCallback);
                scene.setObject(comment.feedId);
                EventDispatcher.getInstance().sendWithPriority(scene);
            }
        });
        dialog.show(((BaseActivity)activity).getSupportFragmentManager(), "feed_delete");
    }

    /**
     * Deletes the whole moment (reply mode 4), through the same confirmation and request as onDelete.
     */
    @Override
    public void deleteFeed(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        CommentItem comment = new CommentItem();
        comment.gameId = feedItem.f_gameId;
        comment.feedId = feedItem.f_feedId;
        onDelete(comment);
    }

    /**
     * The blacklist call runs only after the user confirms.
     */
    @Override
    public void onBlack(long uuid) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.confirmText);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.addBlackConfirm));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentNavigator.addBlack(uuid);
            }
        });
        dialog.show(((BaseActivity)activity).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onMore(FeedItem feedItem, View v) {
        actionHelper.showOperationMenu(feedItem, v);
    }

    /**
     * Passes the comment and the wrapper to CommentLikeUtil.likeComment.
     */
    @Override
    public void onForbid(long uuid, CommentItem comment) {
        CommentLikeUtil.likeComment(comment, wrapper);
    }

    /**
     * Toggles the feed's bottom state through requestSetBottom. The local flag changes only on a
     * callback with exactly two params whose second is true: 1 becomes 0, and any other value
     * becomes 1.
     */
    @Override
    public void onOpen(ContextWrapper wrapper, final FeedItem feedItem) {
        if(wrapper == null || feedItem == null){
            return;
        }
        requestSetBottom(wrapper, feedItem, new Callback() {
            @Override
            public void callback(Object... params) {
                if(params == null){
                    return;
                }
                if(params.length !=2){
                    return;
                }
                if(params[1] instanceof Boolean){
                    if((Boolean)params[1]){
                        feedItem.f_isBottom = (feedItem.f_isBottom == 1)? 0 : 1;
                        TGTToast.showToast("操作成功");
                    }else{
                        TGTToast.showToast("操作失败");
                    }
                    return;
                }
            }
        });
    }

    /**
     * Offers to pin when f_isTop is anything but 1, and to unpin when it is 1. On success f_isTop
     * flips between 0 and 1 and a toast confirms it.
     */
    @Override
    public void onReport(FeedItem feedItem) {
        boolean isTopSetting = feedItem.f_isTop != 1;
        showSetTopDialog(activity, feedItem, isTopSetting, wrapper, new Callback() {
            @Override
            public void callback(Object... params) {
                if(params == null){
                    return;
                }
                if(params.length !=2){
                    return;
                }
                if(params[1] instanceof Boolean){
                    if((Boolean)params[1]){
                        feedItem.f_isTop = (feedItem.f_isTop == 1)? 0 : 1;
                        TGTToast.showToast("操作成功");
                    }else{
                        TGTToast.showToast("操作失败");
                    }
                    return;
                }
            }
        });
    }

    /**
     * Shows a confirmation dialog first. StickyMomentScene then gets the circle id and admin flag
     * from the wrapper plus isTopSetting. The callback receives (feedItem, success) and the feed
     * object is not changed here. The activity must be a BaseActivity for the cast to succeed.
     */
    public static void showSetTopDialog(Activity activity, final FeedItem feedItem, final boolean isTopSetting, final ContextWrapper wrapper, final Callback callback) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.confirmText);
        dialog.setMessage(isTopSetting?"确认置顶该动态吗？" : "确认取消置顶该动态吗？");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BaseNetScene scene = new StickyMomentScene(wrapper, wrapper.circleId, feedItem.f_feedId, wrapper.isCircleAdmin, isTopSetting);
                scene.setObject(feedItem);
                scene.setCallback(new BaseNetSceneCallback() {
                    @Override
                    protected void onResult(int result, int returnCode, String msg, JSONObject responseSource, Object customObj) {
                        if(callback == null){
                            return;
                        }
                        if(isSuccess()){
                            callback.callback(feedItem, true);
                        }else{
                            callback.callback(feedItem, false);
                        }
                    }
                });
                EventDispatcher.getInstance().sendWithPriority(scene);
            }
        });
        dialog.show(((BaseActivity)activity).getSupportFragmentManager(), "feed_up");
    }

    /**
     * Sent without a callback, so this list is not updated from its result.
     */
    @Override
    public void onCircleDelete(long uuid, CommentItem comment) {
        BaseNetScene scene = new DeleteCommentScene(wrapper.gameId, wrapper.userId, uuid, comment);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Sent without a callback, like onCircleDelete.
     */
    @Override
    public void onCircleAction(long roleId, CommentItem comment) {
        CommentAddScene scene = new CommentAddScene(comment, wrapper.gameId, roleId);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Adds rows without notifying the view; the caller has to trigger a redraw.
     */
    public void appendItems(List newItems) {
        items.addAll(newItems);
    }

    /**
     * Appends one footer row of type -1 and notifies. It skips when the last row already is a
     * footer, so repeated calls never stack footers. An empty list still gets one.
     */
    public void showLoadingFooter() {
        if (items.size() > 0) {
            CommentWrapper wrapper = (CommentWrapper) items.get(items.size() - 1);
            if (wrapper.type == -1) {
                return;
            }
        }
        CommentWrapper wrapper = new CommentWrapper();
        wrapper.type = -1;
        items.add(wrapper);
        this.notifyDataSetChanged();
    }

    /**
     * Feed id 0 is ignored. The model update and redraw run on the UI thread, and only once the
     * list model exists.
     */
    public void updateLikeState(long feedId,int likeState) {
        if (feedId == 0) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    if (feedListModel != null) {
                        feedListModel.updateLike(feedId, likeState);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Only redraws the list, and only once a model exists. No data is changed here.
     */
    public void onFeedChanged(long feedId) {
        if (feedId == 0) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    if (feedListModel != null) {
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Drops the placeholder loading rows (group two) at the end of the list, keeping the rows
     * before them. Does not notify.
     */
    public void removeTrailingLoading() {
        while (items.size() > 0 && MomentTypeSets.isInGroupTwo(((CommentWrapper) items.get(items.size() - 1)).type)) {
            items.remove(items.size() - 1);
        }
    }

    /**
     * Removes every row whose type belongs to MomentTypeSets group two and keeps the rest in
     * order. Callers then append the model's items, so the kept rows stay ahead of the refreshed
     * ones. Does not notify.
     */
    public void removeLoadingItems() {
        Iterator<CommentWrapper> iterator = items.iterator();
        while (iterator.hasNext()) {
            CommentWrapper wrapper = iterator.next();
            if (MomentTypeSets.isInGroupTwo(wrapper.type)) {
                iterator.remove();
            }
        }
    }

    /**
     * The model always drops the comment. The visible rows are rebuilt only in comment-list modes.
     * The model must exist, because it is used without a null check.
     */
    public void onReplyUpdated(long feedId,long commentId) {
        if (activity != null) {
            activity.runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    feedListModel.removeComment(feedId,commentId);
                    if (isCommentListMode()) {
                        removeLoadingItems();
                        items.addAll(feedListModel.getItems());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * The model always receives the new comment. Visible rows are rebuilt from it only in
     * comment-list modes.
     */
    public void onCommentAdded(CommentItem item) {
        if (activity != null) {
            activity.runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    feedListModel.addComment(item);
                    if (isCommentListMode()) {
                        removeLoadingItems();
                        items.addAll(feedListModel.getItems());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Feed id 0 is ignored. The forward is removed from the model, but rows are rebuilt only in
     * mode 12.
     */
    public void onFeedRemoved(long feedId) {
        if (feedId == 0) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    feedListModel.removeForward(feedId);
                    if (viewMode == 12) {
                        removeLoadingItems();
                        items.addAll(feedListModel.getItems());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void onRangeUpdated(int offset, int itemCount) {

    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Returns the model's extra param, for example "rubbish" after the rubbish footer was tapped.
     */
    public String getCurrentListKey() {
        return feedListModel.getExtraParam();
    }

    /**
     * The current viewMode rides along as the scene object.
     */
    public BaseNetScene createRefreshRequest() {
        BaseNetScene scene = feedListModel.buildRequest();
        scene.setObject(viewMode);
        return scene;
    }

    public boolean hasMoreData() {
        return feedListModel.hasMore();
    }

    public Long getLastCursor() {
        return feedListModel.getCursor();
    }

    /**
     * Must be called before loading, switching modes or any callback that touches feedListModel.
     * Calling it again replaces the model along with the rows it had loaded.
     */
    public void createListModel() {
        feedListModel = new CommentListManager(wrapper, viewMode);
    }

    /**
     * Points all three CommentParams at the new feed. It then walks items from the head, removing
     * group-one rows until the first type 10 row. That row and everything after it stay. newItems
     * is empty, so nothing is prepended and prependCount becomes 0. No redraw is triggered.
     */
    public void bindFeed(FeedItem feedItem) {
        this.feedItem = feedItem;
        this.likeHelper.feedItem = this.feedItem;
        // feedItem must be non-null; its fields are read immediately.
        this.commentHelper.setTimeRange(this.feedItem.f_feedId,this.feedItem.f_userId);
        this.commentHelper.feedItem = this.feedItem;
        this.replyHelper.setTimeRange(this.feedItem.f_feedId,this.feedItem.f_userId);
        this.likeHelper.setTimeRange(this.feedItem.f_feedId,this.feedItem.f_userId);

        List newItems = new ArrayList();
        pendingItems.clear();
        Iterator<CommentWrapper> iterator = items.iterator();
        while(iterator.hasNext()) {
            CommentWrapper wrapper = iterator.next();
            // The first comment row ends the scan, so group-one rows placed after it are kept.
            if (wrapper.type == 10) {
                break;
            } else if (MomentTypeSets.isInGroupOne(wrapper.type)) {
                iterator.remove();
            }
        }
        items.addAll(0,newItems);
        this.prependCount = newItems.size();
    }

    /**
     * Out-of-range positions report type 13, the empty view, instead of throwing.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null ||position >= items.size() || position < 0) {
            return 13;
        }
        CommentWrapper wrapper = (CommentWrapper) items.get(position);
        return wrapper.type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Comment-style rows bind their CommentParams once, when the holder is created, so a recycled
     * holder keeps the helper of its type. Types 10 and 15 share commentHelper, 12 uses
     * replyHelper and 11 uses likeHelper. Unrecognised types fall back to an empty FrameLayout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == -1) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.loadingFooter, parent, false);
        }
        else if (MomentTypeSets.isInGroupThree(viewType)) {
            itemView = this.feedViewHelper.createView(viewType, parent);
        }
        else if (viewType == 8) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.navView,parent,false);
        }
        else if (viewType == 12) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.commentItem,parent,false);
            CommentItemView container = (CommentItemView)itemView;
            container.bind(activity,replyHelper);
        }
        else if (viewType == 10) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.commentItem,parent,false);
            CommentItemView container = (CommentItemView)itemView;
            container.bind(activity,commentHelper);
        }
        else if (viewType == 15) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.commentItem,parent,false);
            CommentItemView container = (CommentItemView)itemView;
            container.bind(activity,commentHelper);
        }
        else if (viewType == 11) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.commentLikeItem,parent,false);
            CommentLikeItemView likeItemView = (CommentLikeItemView)itemView;
            likeItemView.bind(activity,likeHelper);
        }
        else if (viewType == 13) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.emptyView,parent,false);
            // Only the most recently created empty view is kept in emptyView, after it is sized
            // against the recycler view.
            emptyView = (FeedSingleEmptyView) itemView;
            emptyView.adjustHeight(recyclerView);
        }
        else if (viewType == 14) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.rubbishFooter,parent,false);
            itemView.setOnClickListener(v -> onRubbishClick(v));
        }
        else {
            itemView = new FrameLayout(parent.getContext());
        }
        FeedSingleRecyclerAdapter.ViewHolder vh = new FeedSingleRecyclerAdapter.ViewHolder(itemView);
        return vh;
    }

    /**
     * Rebinds by type. Feed rows read the shared feedItem plus the row's wrapper. Comment and like
     * rows render only when the row's item is a CommentItem, otherwise they keep their previous
     * content.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        CommentWrapper wrapper = (CommentWrapper) items.get(position);
        View view = holder.container;
        if (MomentTypeSets.isInGroupThree(viewType)) {
            feedViewHelper.bindContent(view,feedItem,wrapper);
            feedViewHelper.bindData(view,feedItem,wrapper);
        }
        else if (viewType == 8) {
            FeedSingleNavView navView = (FeedSingleNavView) view;
            navView.bindListener(tabSwitchListener,viewMode);
            navView.setFeedItem(feedItem);
            // Stored so the empty row can pass it on to refreshEmptyState when it binds.
            navPosition = position;
        } else if (viewType == 12) {
            CommentWrapper wp = (CommentWrapper)items.get(position);
            Object obj = wp.item;
            if (obj != null && obj instanceof CommentItem) {
                CommentItem cItem = (CommentItem)obj;
                CommentItemView itemView = (CommentItemView)view;
                itemView.render(cItem);
            }
        }
        else if (viewType == 10 || viewType == 15) {
            CommentWrapper wp = (CommentWrapper)items.get(position);
            Object obj = wp.item;
            if (obj != null && obj instanceof CommentItem) {
                CommentItem cItem = (CommentItem)obj;
                CommentItemView itemView = (CommentItemView)view;
                itemView.render(cItem);
            }
        } else if (viewType == 11) {
            CommentWrapper wp = (CommentWrapper)items.get(position);
            Object obj = wp.item;
            if (obj != null && obj instanceof CommentItem) {
                CommentItem cItem = (CommentItem)obj;
                CommentLikeItemView likeItemView = (CommentLikeItemView)view;
                likeItemView.render(cItem);
            }
        } else if (viewType == 13) {
            ((FeedSingleEmptyView) view).refreshEmptyState(recyclerView,navPosition,viewMode);
        } else if (viewType == 14) {
            // Shows the row's item as the footer text when the item is a String and the text view
            // exists.
            TextView titleText = (TextView)view.findViewById(MomentResIds.footerText);
            CommentWrapper wp = (CommentWrapper)items.get(position);
            Object obj = wp.item;
            if (titleText != null && obj instanceof  String) {
                titleText.setText((String)obj);
            }
        }
    }

    public void onLoadStart() {

    }

    /**
     * Resets the list model's state.
     */
    public void loadNextPage() {
        feedListModel.reset();
    }

    public void onLoadEnd() {

    }

    /**
     * Clears the model and reapplies the current viewMode as its loader type, ready for a fresh
     * fetch.
     */
    public void refreshSort() {
        feedListModel.clear();
        feedListModel.setLoaderType(viewMode);
    }

    /**
     * Parsing is left to the model, which knows the response format.
     */
    public List parseFeedList(JSONObject responseSource) {
        return feedListModel.parseItems(responseSource);
    }

    /**
     * Removes the footer only when it is the last row, then notifies. An empty list returns at
     * once.
     */
    public void hideLoadingFooter() {
        if (items.size() == 0) {
            return;
        }
        CommentWrapper wrapper = (CommentWrapper)items.get(items.size() - 1);
        if (wrapper.type == -1) {
            items.remove(wrapper);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes every row whose comment has this id. In all other comment rows it also drops replies
     * with the same id and lowers replyTotal by the number dropped, so "7" with one match becomes
     * "6". Rows are collected during the loop and removed afterwards, because removing inside the
     * for-each would throw ConcurrentModificationException.
     */
    public void deleteComment(long commentId) {
        List removedItems = new ArrayList();
        for (CommentWrapper wp : (List<CommentWrapper>) items) {
            Object obj = wp.item;
            if (obj instanceof CommentItem) {
                CommentItem cItem = (CommentItem) obj;
                if (commentId == cItem.commentId) {
                    removedItems.add(wp);
                    continue;
                }
                // 同时移除该评论下对应的回复
                if (cItem.replyList != null) {
                    List removedReplies = new ArrayList();
                    for (CommentItem reply : cItem.replyList) {
                        if (reply.commentId == commentId) {
                            removedReplies.add(reply);
                        }
                    }
                    cItem.replyList.removeAll(removedReplies);
                    if (!removedReplies.isEmpty() && StringUtil.isIntegerString(cItem.replyTotal)) {
                        cItem.replyTotal = String.valueOf(StringUtil.parseLongSafe(cItem.replyTotal) - removedReplies.size());
                    }
                }
            }
        }
        items.removeAll(removedItems);
        notifyDataSetChanged();
    }

    /**
     * Checks only the last row and does not notify; the caller must redraw.
     */
    protected void removeRubbishFooter() {
        if (items != null && items.size() >= 1) {
            CommentWrapper wp = (CommentWrapper) items.get(items.size() - 1);
            if (wp.type == 14) {
                items.remove(wp);
            }
        }
    }

    /**
     * Sends a like toggle for the feed: likeState is 1 when f_isLike is 0 and 0 otherwise. The
     * role is the account's current role, a missing role sends role id 0.
     */
    @Override
    public void onShare(FeedItem feedItem) {
        int likeState = 0;
        if (feedItem.f_isLike == likeState) {
            likeState = 1;
        }
        Role role = AccountMgr.getInstance().getCurrentRole();
        // 聚合游戏使用当前子游戏的主角色
        if (GameManager.isCFTypeGatherGame()){
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (gameId > 0){
                role = RoleManager.getInstance().getMainRoleByGameId(gameId);
            }
        }
        long roleId = role == null ? 0 : role.f_roleId;
        MomentLikeScene scene = new MomentLikeScene(feedItem.f_gameId,wrapper.userId,wrapper.nickName,roleId,feedItem.f_feedId,likeState);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }



    /**
     * Does nothing for the mode already shown. Otherwise the model's loader type is switched. If
     * the model already holds rows and is not loading, they are shown at once; if not, its loading
     * flag is cleared and a network refresh starts through the recycler view.
     */
    public void switchViewMode(int viewMode) {
        if (this.viewMode == viewMode) {
            return;
        }
        this.needsRefresh = true;
        onModeSwitch();
        this.viewMode = viewMode;
        this.feedListModel.setLoaderType(this.viewMode);
        // Both conditions are needed: rows still loading for the old request would otherwise be
        // shown as the new mode's content.
        if (feedListModel.getItems().size() > 0 && !feedListModel.isLoading()) {
            removeLoadingItems();
            items.addAll(feedListModel.getItems());
            notifyDataSetChanged();
            onLoadStart();
        }
        else {
            feedListModel.setLoading(false);
            recyclerView.refreshFeeds();
        }
    }

    /**
     * Posts ON_MOMENT_LIST_STATE only when the flag actually changes, so repeated scroll updates
     * do not flood listeners.
     */
    public void setListScroll(boolean isScroll) {
        if(wrapper.listScroll != isScroll){
            wrapper.listScroll = isScroll;
            EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_LIST_STATE, wrapper);
        }
    }

    /**
     * Runs on the UI thread. For the current mode it refetches; for another mode it marks the
     * model as loading and redraws only the nav row.
     */
    public void onModeChanged(int mode) {
        if (activity != null) {
            activity.runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    if (viewMode == mode) {
                        recyclerView.refreshFeeds();
                    }
                    else if (feedListModel != null) {
                        feedListModel.setLoading(true);
                        refreshNavItem();
                    }
                }
            });
        }
    }

    /**
     * Refreshes the first nav row it finds. With no nav row, nothing is redrawn.
     */
    public void refreshNavItem() {
        for (int i = 0; i < items.size(); i++) {
            CommentWrapper wp = (CommentWrapper)items.get(i);
            if (wp.type == 8){
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Only advances the model's cursor. The recycler view's reloadFeeds, which the callbacks above
     * call, is a separate method.
     */
    public void reloadFeeds() {
        feedListModel.updateCursor();
    }

    /**
     * Does nothing without a dialog helper; otherwise it opens the reply input for the comment on
     * that feed.
     */
    public void showCommentMenu(long feedId, CommentItem item) {
        if (dialogHelper == null) {
            return;
        }
        dialogHelper.showReplyInput(feedId,item);
    }

    @Override
    public void onCommentClick(long feedId, CommentItem comment) {
        showCommentMenu(feedId, comment);
    }

    /**
     * Only CommentListScene requests get an order: mode 17 asks for "hot" and mode 16 for
     * "timeV2". Any other mode leaves the scene's default order.
     */
    public void applySortOrder(BaseNetScene netScene, int viewMode) {
        if (netScene instanceof CommentListScene) {
            if (viewMode == 17) {
                ((CommentListScene)netScene).setListOrder("hot");
            }
            else if (viewMode == 16) {
                ((CommentListScene)netScene).setListOrder("timeV2");
            }
        }
    }

    /**
     * Joins the buffered ids with "|", so [3, 8] becomes "3|8", and sends them in one
     * UpdateVideoViewsScene. The buffer is cleared right after sending without waiting for the
     * result, which is only logged, so a failed batch is not retried.
     */
    public void reportViewedFeeds() {
        if (pendingFeedIds == null || pendingFeedIds.size() <= 0) {
            return;
        }
        String ids = TextUtils.join("|",pendingFeedIds);
        BaseNetScene nScene = new UpdateVideoViewsScene(ids);
        nScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject responseSource, Object cusObj) {
                Logger2.errorWithTag("datata","result = "+result+", returnCode = "+returnCode);
            }
        });
        EventDispatcher.getInstance().sendWithPriority(nScene);
        pendingFeedIds.clear();
    }


    /**
     * Every item view is held as a ViewGroup, so each inflated row needs a ViewGroup root for the
     * constructor's cast to succeed.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup container;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
        }
    }
}
