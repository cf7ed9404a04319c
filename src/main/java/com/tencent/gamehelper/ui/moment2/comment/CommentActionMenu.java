/*
 * Builds the bottom action menu for one comment and dispatches the chosen action. show stores the
 * comment and anchor view, then fills a CommonBottomDialog with labeled items chosen by replyMode,
 * by whether the viewer's userId equals context.endTime, by authorship, by the super-admin right
 * and by circle admin levels. Every item routes to onActionClicked through actionListener, which
 * switches on the item's id string. Most actions are forwarded to context.listener or
 * context.callback, while report, copy, add-friend and the ban and silence confirmations are
 * handled here. comment and anchorView are shared state read at click time, also by
 * BanUserClickListener and SilenceUserClickListener.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.dialog.CommonBottomDialog;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.dialog.MenuItem;
import com.tencent.gamehelper.dialog.OnItemClickListener;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedRightManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.ReportRouter;
import com.tencent.gamehelper.ui.moment.common.FeedActionHelper;
import com.tencent.gamehelper.ui.moment.common.util.MomentShareHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActionMenu {

    protected Activity activity;
    /**
     * Comment the menu was last shown for; set in showMenu and read when an item is clicked, so
     * clicks and confirmations act on the most recent show call.
     */
    protected CommentItem comment;
    protected CommentParams context;
    protected View anchorView;
    /**
     * One listener is shared by every item; the id string passed to addLabeledItem is what
     * onActionClicked matches through getSubtitle().
     */
    private OnItemClickListener actionListener = this::onActionClicked;

    public CommentActionMenu(
            Activity activity,
            CommentParams context
    ) {
        this.activity = activity;
        this.context = context;
    }

    private void showMenu(CommentItem comment, View view) {
        // Nothing is shown when activity, comment, its author or context.userInfo is missing, and
        // the stored comment and anchorView are then left unchanged.
        if (activity == null || comment == null) return;
        if (context == null || context.userInfo == null || comment.user == null) return;
        this.comment = comment;
        this.anchorView = view;
        CommonBottomDialog dialog = new CommonBottomDialog(activity);
        // replyMode 3 and 4 get only delete for the viewer's own comment or report otherwise;
        // addCircleActions also skips these modes.
        if (context.replyMode == 4 || context.replyMode == 3) {
            addReportOrDeleteAction(dialog);
        } else {
            // When the viewer's userId equals context.endTime, top-level comments (replyCommentId
            // 0) get block, copy, report, delete, set-top unless isRubbish is 1, and sink-bottom,
            // while replies get only report and delete. Add-friend is always appended, then block,
            // report and add-friend are stripped again when the viewer wrote the comment.
            if (context.userInfo.userId == context.endTime) {
                if (comment.replyCommentId == 0) {
                    dialog.addLabeledItem("拉黑", "COMMENT_ACTION_BLACK", actionListener);
                    dialog.addLabeledItem("复制", "COMMENT_ACTION_CIRCLE_COPY", actionListener);
                    dialog.addLabeledItem("举报", "COMMENT_ACTION_REPORT", actionListener);
                    dialog.addLabeledItem("删除", "COMMENT_ACTION_DEL", actionListener);
                    if (comment.isRubbish != 1) {
                        addSetTopAction(dialog);
                    }
                    addSinkBottomAction(dialog);
                } else {
                    dialog.addLabeledItem("举报", "COMMENT_ACTION_REPORT", actionListener);
                    dialog.addLabeledItem("删除", "COMMENT_ACTION_DEL", actionListener);
                    dialog.removeItemById("COMMENT_ACTION_SET_TOP");
                    dialog.removeItemById("COMMENT_ACTION_SINK_BOTTOM");
                }
                dialog.addLabeledItem("加好友", "COMMENT_ACTION_ADD_FRIEND", actionListener);
                if (context.userInfo.userId == comment.user.userId) {
                    dialog.removeItemById("COMMENT_ACTION_BLACK");
                    dialog.removeItemById("COMMENT_ACTION_REPORT");
                    dialog.removeItemById("COMMENT_ACTION_ADD_FRIEND");
                }
            } else {
                // Otherwise the author may only delete their own comment, and other viewers may
                // report it or add its author as a friend.
                if (context.userInfo.userId == comment.user.userId) {
                    dialog.addLabeledItem("删除", "COMMENT_ACTION_DEL", actionListener);
                } else {
                    dialog.addLabeledItem("举报", "COMMENT_ACTION_REPORT", actionListener);
                    dialog.addLabeledItem("加好友", "COMMENT_ACTION_ADD_FRIEND", actionListener);
                }
            }

            // Super admins in replyMode 1 or 5 get set-top and sink-bottom on top-level comments,
            // then report and delete are removed and ban, silence and delete re-added so delete
            // ends up last. Removing ids before adding keeps one entry per id when the earlier
            // branch already added them.
            if (FeedRightManager.hasMomentSuperAdminRight() && (context.replyMode == 1 || context.replyMode == 5)) {
                if (comment.replyCommentId == 0L) {
                    dialog.removeItemById("COMMENT_ACTION_SET_TOP");
                    if (comment.isRubbish != 1) {
                        addSetTopAction(dialog);
                    }
                    addSinkBottomAction(dialog);
                } else {
                    dialog.removeItemById("COMMENT_ACTION_SET_TOP");
                    dialog.removeItemById("COMMENT_ACTION_SINK_BOTTOM");
                }
                dialog.removeItemById("COMMENT_ACTION_REPORT")
                        .removeItemById("COMMENT_ACTION_DEL")
                        .addLabeledItem("封号", "COMMENT_ACTION_BAN", actionListener)
                        .addLabeledItem("禁言", "COMMENT_ACTION_SILENCE", actionListener)
                        .addLabeledItem("删除", "COMMENT_ACTION_DEL", actionListener);
            }
        }

        // Circle actions run last so they can add admin items on top of the role-based ones;
        // copyGroupCode receives the same dialog and the comment text before it is shown.
        addCircleActions(dialog);
        MomentShareHelper.INSTANCE.copyGroupCode(view.getContext(), dialog, comment.text);
        dialog.show();
    }

    private void addLikeAction(CommonBottomDialog dialog) {
        // Reached only through addAdminActions, and adds the likes item only when isLikeEnabled is
        // true.
        if (!isLikeEnabled()) return;
        dialog.removeItemById("COMMENT_ACTION_ADD_LIKES");
        dialog.addLabeledItem("增加点赞数", "COMMENT_ACTION_ADD_LIKES", actionListener);
    }

    private void addEssenceAction(CommonBottomDialog dialog) {
        if (!isLikeEnabled()) return;
        dialog.removeItemById("COMMENT_ACTION_ADD_ESSENCE");
        // The label follows isEssence: 1 shows the cancel text, any other value shows the add
        // text.
        dialog.addLabeledItem((comment.isEssence == 1) ? "取消加精" : "回答加精",
                "COMMENT_ACTION_ADD_ESSENCE", actionListener);
    }

    private void addReportOrDeleteAction(CommonBottomDialog dialog) {
        if (context.userInfo.userId == comment.user.userId) {
            dialog.addLabeledItem("删除", "COMMENT_ACTION_DEL", actionListener);
        } else {
            dialog.addLabeledItem("举报", "COMMENT_ACTION_REPORT", actionListener);
        }
    }

    /**
     * Sends the scene returned by MomentProvider.fetchMomentByUser for the user with -1, then
     * toasts the success text when both errCode and errorType are 0 and the server's errorMsg
     * otherwise. Nothing happens when no scene is returned.
     */
    private void addFriend(long userId) {
        BaseNetScene baseNetScene = MomentProvider.fetchMomentByUser(String.valueOf(userId),-1L);
        if (baseNetScene != null) {
            baseNetScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errCode, int errorType, String errorMsg, JSONObject response, Object extra) {
                    if (errCode == 0 && errorType == 0) {
                        TGTToast.showToast("已添加为社区好友");
                    } else {
                        TGTToast.showToast(errorMsg);
                    }
                }
            });
            EventDispatcher.getInstance().sendWithPriority(baseNetScene);
        }
    }

    /**
     * Item set for circle QA admins on top-level comments: essence, sink-bottom and likes (essence
     * and likes only when isLikeEnabled), then report is dropped and ban, silence and delete are
     * removed and re-added so each appears once, at the end.
     */
    private void addAdminActions(CommonBottomDialog dialog) {
        addEssenceAction(dialog);
        addSinkBottomAction(dialog);
        addLikeAction(dialog);
        dialog.removeItemById("COMMENT_ACTION_REPORT")
                .removeItemById("COMMENT_ACTION_BAN")
                .removeItemById("COMMENT_ACTION_SILENCE")
                .removeItemById("COMMENT_ACTION_DEL")
                .addLabeledItem("封号", "COMMENT_ACTION_BAN", actionListener)
                .addLabeledItem("禁言", "COMMENT_ACTION_SILENCE", actionListener)
                .addLabeledItem("删除", "COMMENT_ACTION_DEL", actionListener);
    }

    private void addSinkBottomAction(CommonBottomDialog dialog) {
        // Removing first means calls from several branches in one showMenu run leave a single
        // sink-bottom item whose label follows isBottom.
        dialog.removeItemById("COMMENT_ACTION_SINK_BOTTOM");
        dialog.addLabeledItem(comment.isBottom == 1 ? "取消沉底" : "沉底",
                "COMMENT_ACTION_SINK_BOTTOM", actionListener);
    }

    private void addSetTopAction(CommonBottomDialog dialog) {
        dialog.removeItemById("COMMENT_ACTION_SET_TOP");
        dialog.addLabeledItem(comment.isTop == 1 ? "取消置顶" : "评论置顶",
                "COMMENT_ACTION_SET_TOP", actionListener);
    }

    private boolean isTopLevelComment() {
        return comment != null && comment.replyCommentId == 0;
    }

    /**
     * QA-admin status comes from CircleMomentManager's RecommentCircle data, while isCircleAdmin
     * uses CircleManager; an unknown circle counts as not admin in both.
     */
    private boolean isCircleQaAdmin(long circleId) {
        CircleMomentManager manager = CircleMomentManager.getInstance(AppContextHolder.getContext());
        RecommentCircle circle = manager.getCircleByid(circleId);
        return circle != null && circle.qaAdmin > 0;
    }

    private boolean isLikeEnabled() {
        // Gate for the essence and likes items, read as a boolean resource through
        // ResourceAccess.getBoolean5.
        return ResourceAccess.getBoolean5(AppContextHolder.getContext(), StringIds.stringIdL);
    }

    private void onActionClicked(View view, MenuItem item) {
        // Clicks are ignored when context.startTime is 0 or no listener is set.
        if (context == null || context.startTime == 0) return;
        if (context == null || context.listener == null) return;
        switch (item.getSubtitle()) {
            case "COMMENT_ACTION_SET_TOP":
                context.listener.onSetTop(context, comment);
                break;
            case "COMMENT_ACTION_SINK_BOTTOM":
                context.listener.onSinkBottom(context, comment);
                break;
            case "COMMENT_ACTION_CIRCLE_DEL":
                // isCircleDel tells the listener which path produced onCircleDelete: true for
                // circle delete, false for the plain delete below.
                comment.isCircleDel = true;
                context.listener.onCircleDelete(context.startTime, comment);
                break;
            case "COMMENT_ACTION_DEL":
                comment.isCircleDel = false;
                // replyMode 3 uses onDelete, replyMode 4 deletes the whole feed through
                // context.callback, and other modes flag isAdminDel or isCreatorDel before going
                // through onCircleDelete with context.startTime.
                if (context.replyMode == 3) {
                    context.listener.onDelete(comment);
                } else if (context.replyMode == 4) {
                    if (context.callback != null) {
                        context.callback.deleteFeed(context.feedItem);
                    }
                } else {
                    if (FeedRightManager.hasMomentSuperAdminRight()) {
                        comment.isAdminDel = true;
                    }
                    if (context.userInfo.userId == context.endTime) {
                        comment.isCreatorDel = true;
                    }
                    context.listener.onCircleDelete(context.startTime, comment);
                }
                break;
            case "COMMENT_ACTION_ADD_ESSENCE":
                context.listener.onAddEssence(context, comment);
                break;
            case "COMMENT_ACTION_ADD_LIKES":
                context.listener.onAddLikes(context, comment);
                break;
            case "COMMENT_ACTION_CIRCLE_KICK_OUT":
                FeedItem feed = context.feedItem;
                // Kick and forbid need a feed; when the context has none it is looked up in
                // FeedManager by comment.feedId.
                if (feed == null) {
                    feed = FeedManager.getInstance().getItemById(comment.feedId);
                }
                FeedActionHelper.kickOutFromCircle(activity, comment.user.userId, anchorView, context.gameId, feed);
                break;
            case "COMMENT_ACTION_CIRCLE_FORBID":
                feed = context.feedItem;
                if (feed == null) {
                    feed = FeedManager.getInstance().getItemById(comment.feedId);
                }
                FeedActionHelper.forbidInCircle(activity, comment.user.userId, anchorView, context.gameId, feed);
                break;
            case "COMMENT_ACTION_CIRCLE_COPY":
                ClipboardManager clip = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                // Concatenating with an empty string turns a null text into the string "null"
                // instead of throwing.
                clip.setText("" + comment.text);
                break;
            case "COMMENT_ACTION_REPORT":
                // replyMode 4 reports the user with type 2 and the nickname; other modes use type
                // 7 and the comment id.
                if (context.replyMode == 4) {
                    ReportRouter.openReport(activity, String.valueOf(comment.user.userId), 2, comment.user.nickname);
                }else{
                    ReportRouter.openReport(activity, String.valueOf(comment.user.userId), 7, String.valueOf(comment.commentId));
                }
                break;
            case "COMMENT_ACTION_SILENCE":
                // Ban and silence open a confirmation first, and the listener reads the menu's
                // comment only when confirmed. activity must be a BaseActivity here, or the cast
                // throws ClassCastException.
                CustomDialogFragment.showConfirmDialogWithTag(
                        "确认进行禁言？",
                        "moment_comment_silence",
                        ((BaseActivity) activity).getSupportFragmentManager(),
                        new SilenceUserClickListener(this)
                );
                break;
            case "COMMENT_ACTION_BAN":
                CustomDialogFragment.showConfirmDialogWithTag(
                        "确认进行封号？",
                        "moment_comment_ban",
                        ((BaseActivity) activity).getSupportFragmentManager(),
                        new BanUserClickListener(this)
                );
                break;
            case "COMMENT_ACTION_ADD_FRIEND":
                addFriend(comment.user.userId);
                break;
            case "COMMENT_ACTION_BLACK":
                context.listener.onBlack(comment.user.userId);
                break;
        }
    }

    private boolean isCircleAdmin(long circleId) {
        Circle circle = CircleManager.getInstance().getCirclesByCircleId(circleId);
        return circle != null && circle.f_adminLevel > 0;
    }

    /**
     * Adds circle moderation items for feeds linked to a circle, skipped for replyMode 3 or 4, a
     * missing comment or an empty id list. The feed comes from context.feedItem or a lookup by
     * context.startTime, and only the first id of f_feedCleIds is used, e.g. "[12,34]" gives
     * circleId 12.
     */
    private void addCircleActions(CommonBottomDialog dialog) {
        if (context == null || context.replyMode == 3 || context.replyMode == 4) return;
        if (comment == null) return;
        FeedItem item = context.feedItem;
        if (item == null) {
            item = FeedManager.getInstance().getItemById(context.startTime);
        }

        if (item != null && !TextUtils.isEmpty(item.f_feedCleIds)) {
            long circleId = 0L;
            try {
                JSONArray arr = new JSONArray(item.f_feedCleIds);
                if (arr.length() > 0) {
                    circleId = arr.optLong(0);
                }
            } catch (Exception e) {
                // circleId stays 0 when the ids can't be parsed
            }

            boolean isCircleAdmin = false;
            if (circleId > 0) {
                isCircleAdmin = isCircleAdmin(circleId);
            }
            // QA-admin items are added only for top-level comments.
            if (isCircleQaAdmin(circleId) && isTopLevelComment()) {
                addAdminActions(dialog);
            }
            if (isCircleAdmin) {
                // Forbid and kick are offered only for other users' comments, while circle delete
                // is offered for any comment, including the viewer's own.
                if (context.userInfo.userId != comment.user.userId) {
                    dialog.addLabeledItem("圈内禁言", "COMMENT_ACTION_CIRCLE_FORBID", actionListener)
                            .addLabeledItem("圈内踢人", "COMMENT_ACTION_CIRCLE_KICK_OUT", actionListener);
                }
                dialog.addLabeledItem("圈内删除", "COMMENT_ACTION_CIRCLE_DEL", actionListener);
            }
        }
    }

    public void show(CommentItem comment, View view) {
        showMenu(comment, view);
    }
}
