/*
 * Builds the action menu for an information comment and sends the request that each menu entry
 * triggers. showMenu picks one of three layouts from a stored menuStyle value. Each layout decides
 * which add* helpers to call from the comment's whiteStatus, from whether the comment is
 * top-level, and from whether the logged-in user is the content creator or the comment's author.
 * The helpers register click handlers that either call sendMenuRequest directly (top and bottom)
 * or open a confirmation dialog whose listener sends the delete, ban or silence request.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.dialog.CommonBottomDialog;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.dialog.MenuItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.modulebasecommon.CommonPrefKeys;
import com.tencent.gamehelper.netscene.FbUserAndUgcScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.ReportRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.comment.menu.TopBottomCommentScene;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.ref.WeakReference;

public class CommentMenuHelper {
    /**
     * Weakly holds the last dialog opened by showDefaultMenu, so a closed menu does not keep its
     * activity alive; it is hidden before a new one takes its place, so two default menus never
     * stack.
     */
    static WeakReference<CommonBottomDialog> currentDialog;

    /**
     * Sends action 4 for a top-level comment and 6 for a reply; for example, cancelling the sink
     * on a reply sends action 6.
     */
    private static void cancelBottom(Comment comment, long loginUserId, int gameId, boolean isMainComment, boolean isCreator, SceneResultListener callback, View view, MenuItem item) {
        sendMenuRequest(comment, loginUserId, gameId, isMainComment ? 4 : 6, isCreator, callback);
    }

    /**
     * Sends action 3 for a top-level comment and 5 for a reply; the view and item arguments are
     * not read.
     */
    private static void bottom(Comment comment, long loginUserId, int gameId, boolean isMainComment, boolean isCreator, SceneResultListener callback, View view, MenuItem item) {
        sendMenuRequest(comment, loginUserId, gameId, isMainComment ? 3 : 5, isCreator, callback);
    }

    /**
     * Always sends action 2; the stat event is reported only when the caller is the creator.
     */
    private static void cancelTop(boolean isCreator, Comment commentMsg, long loginUserId, int gameId, SceneResultListener callback, View view, MenuItem item) {
        if (isCreator) {
            GameStat.reportEvent("540", "70216");
        }

        sendMenuRequest(commentMsg, loginUserId, gameId, 2, isCreator, callback);
    }

    /**
     * A creator cannot top a comment that is sunk (f_isBottom 1) unless its whiteStatus is 1, and
     * gets a toast instead; the stat event is reported in both cases. Other callers send action 1
     * without this check.
     */
    private static void top(boolean isCreator, Comment comment, long loginUserId, int gameId, SceneResultListener callback, View view, MenuItem item) {
        if (isCreator) {
            if (comment.f_isBottom == 1 && comment.whiteStatus != 1) {
                TGTToast.showToast("该评论不可置顶");
            } else {
                sendMenuRequest(comment, loginUserId, gameId, 1, isCreator, callback);
            }

            GameStat.reportEvent("540", "70215");
        } else {
            sendMenuRequest(comment, loginUserId, gameId, 1, isCreator, callback);
        }

    }

    public static void showMenu(View view, Context context, long creatorUserId, Comment comment, long infoId, boolean isSelf, SceneResultListener callback) {
        // A value of 2 selects the full layout, 1 the report-first layout, and any other value the
        // default layout.
        int menuStyle = ResourceAccess.getInt(context, CommonPrefKeys.menuStyle);
        if (menuStyle == 2) {
            showFullMenu(context, creatorUserId, comment, infoId, isSelf, callback);
        } else if (menuStyle == 1) {
            showReportFirstMenu(context, creatorUserId, comment, infoId, isSelf, callback);
        } else {
            showDefaultMenu(context, creatorUserId, comment, infoId, isSelf, callback);
        }

    }

    private static void showFullMenu(Context context, long creatorUserId, Comment comment, long infoId, boolean isSelf, SceneResultListener callback) {
        // A null context or comment shows nothing; the context must be an Activity for the cast
        // below.
        if (context != null && comment != null) {
            CommonBottomDialog dialog = new CommonBottomDialog((Activity) context);
            boolean parentEmpty = TextUtils.isEmpty(comment.f_parentCommentId);
            long userId = AccountManager.getUserIdAsLong();
            boolean isAuthor = userId == StringUtil.parseLongSafe(comment.f_userId);
            // With whiteStatus 1, top is offered for top-level comments (empty f_parentCommentId)
            // and bottom for top-level comments the viewer did not write, followed by ban, silence
            // and delete. Otherwise the menu offers only report, plus top when the viewer is the
            // creator and the comment is top-level.
            if (comment.whiteStatus == 1) {
                if (parentEmpty) {
                    addTopItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                    if (!isAuthor) {
                        addBottomItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                    }
                }

                addModerationItems(dialog, creatorUserId, comment, infoId, isSelf, callback);
            } else {
                addReportItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                if (userId == creatorUserId && parentEmpty) { // 创作者操作
                    addTopItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                    GameStat.reportEvent("540", "70214");
                }
            }

            // A dialog that ends up with no entries is never shown.
            if (dialog.getItemCount() > 0) {
                dialog.show();
            }

        }
    }

    private static void showDefaultMenu(Context ctx, long creatorUserId, Comment comment, long infoId, boolean isSelf, SceneResultListener callback) {
        // The context must be a BaseActivity, since it is cast to one here.
        if (ctx != null && comment != null) { // 空判断

            // Hides any menu still open from an earlier call before the reference is replaced.
            CommonBottomDialog oldDialog = currentDialog != null ? currentDialog.get() : null;
            if (oldDialog != null) {
                oldDialog.hide();
            }
            CommonBottomDialog dialog = new CommonBottomDialog((Activity) ctx);
            currentDialog = new WeakReference<>(dialog);
            boolean isOneLevelComment = TextUtils.isEmpty(comment.f_parentCommentId);
            long logginUserId = AccountManager.getUserIdAsLong();
            boolean isCreator = logginUserId == creatorUserId;
            boolean isAuthor = logginUserId == StringUtil.parseLongSafe(comment.f_userId);
            FragmentManager fm = ((BaseActivity) ctx).getSupportFragmentManager();
            if (comment.whiteStatus == 1) {
                if (isOneLevelComment) {
                    addTopItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                }

                // Unlike the full layout, bottom is offered here for replies too, as long as the
                // viewer is not the comment's author.
                if (!isAuthor) {
                    addBottomItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                }

                addModerationItems(dialog, creatorUserId, comment, infoId, isSelf, callback);
            } else {
                // A creator gets delete, top for top-level comments and bottom for comments
                // written by others, in that order.
                if (isCreator) { // 创作者操作
                    addDeleteItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                    if (isOneLevelComment) {
                        addTopItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                    }
                    if (!isAuthor) {
                        addBottomItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                    }
                    GameStat.reportEvent("540", "70214");
                }
                // Report comes last and only for comments by someone else. For example, a viewer
                // without creator rights who opens their own comment gets zero entries, so no
                // dialog appears.
                if (comment.f_userId != null && !String.valueOf(AccountManager.getUserIdAsLong()).equals(comment.f_userId)) {
                    addReportItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                }
            }

            if (dialog.getItemCount() > 0) {
                dialog.show();
            }

        }
    }

    /**
     * Shared by the ban listener (reason 1) and the silence listener (reason 2). The target is the
     * comment author's id and the operator is the logged-in user. The scene is queued with
     * priority and has no callback.
     */
    static void sendModerationRequest(int gameId, long userId, long logiginUserId, int reason) {
        FbUserAndUgcScene scene = new FbUserAndUgcScene(gameId, userId, logiginUserId, reason, 1);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private static void showReportFirstMenu(Context context, long creatorUserId, Comment comment, long infoId, boolean isSelf, SceneResultListener callback) {
        if (context != null && comment != null) {
            CommonBottomDialog dialog = new CommonBottomDialog((Activity) context);
            boolean parentEmpty = TextUtils.isEmpty(comment.f_parentCommentId);
            long logginUserId = AccountManager.getUserIdAsLong();
            boolean isCreator = logginUserId == creatorUserId;
            boolean isAuthor = logginUserId == StringUtil.parseLongSafe(comment.f_userId);
            // Follows the same entry rules as the default layout, except that report comes first
            // and is offered even on the viewer's own comment.
            if (comment.whiteStatus == 1) {
                if (parentEmpty) {
                    addTopItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                }

                if (!isAuthor) {
                    addBottomItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                }

                addModerationItems(dialog, creatorUserId, comment, infoId, isSelf, callback);
            } else {
                addReportItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                if (isCreator) { // 创作者操作
                    addDeleteItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                    if (parentEmpty) {
                        addTopItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                    }
                    if (!isAuthor) {
                        addBottomItem(dialog, creatorUserId, comment, infoId, isSelf, callback);
                    }
                    GameStat.reportEvent("540", "70214");
                }
            }

            if (dialog.getItemCount() > 0) {
                dialog.show();
            }

        }

    }

    private static void addDeleteItem(CommonBottomDialog dialog, long creatorUserId,
                                      Comment commentMsg, long infoId, boolean isSelf, SceneResultListener callback) {
        // The game id and login user are read when the menu is built, not when the entry is
        // tapped. The dialog's context must be a BaseActivity for the FragmentManager cast.
        int curGameId = AccountMgr.getInstance().getCurrentGameId();
        long loginUserId = AccountManager.getUserIdAsLong();
        FragmentManager fm = ((BaseActivity) dialog.getContext()).getSupportFragmentManager();
        dialog.addSimpleItem("删除", (view, item) -> {
            showDeleteConfirmForCreator(fm, curGameId, commentMsg, loginUserId, callback, view, item);
        });
    }

    private static void addModerationItems(CommonBottomDialog dialog, long creatorUserId,
                                           Comment commentMsg, long infoId, boolean isSelf, SceneResultListener callback) {
        FragmentManager fm = ((BaseActivity) dialog.getContext()).getSupportFragmentManager();
        int curGameId = AccountMgr.getInstance().getCurrentGameId();
        long loginUserId = AccountManager.getUserIdAsLong();

        // Entries are appended in this order, so the menu lists ban, silence and delete. Each
        // entry only opens a confirmation dialog that carries the listener which sends the
        // request.
        dialog.addSimpleItem("封号", (view, item) -> {
            showBanConfirm(fm, curGameId, commentMsg, loginUserId, view, item);
        }).addSimpleItem("禁言", (view, item) -> {
            showSilenceConfirm(fm, curGameId, commentMsg, loginUserId, view, item);
        }).addSimpleItem("删除", (view, item) -> {
            showDeleteConfirm(fm, curGameId, commentMsg, loginUserId, callback, view, item);
        });
    }

    private static void addReportItem(CommonBottomDialog dialog, long creatorUserId,
                                      Comment commentMsg, long infoId, boolean isSelf, SceneResultListener callback) {
        dialog.addSimpleItem("举报", (view, item) -> {
            openReport(dialog, commentMsg, isSelf, infoId, view, item);
        });
    }

    private static void addBottomItem(CommonBottomDialog dialog, long creatorUserId,
                                      Comment commentMsg, long infoId, boolean isSelf, SceneResultListener callback) {
        // A comment with f_isBottom 1 gets the undo entry. The flag passed on as author is whether
        // the viewer is the content creator, not the comment's writer.
        boolean mainComment = TextUtils.isEmpty(commentMsg.f_parentCommentId);
        int gameId = AccountMgr.getInstance().getCurrentGameId();
        long loginUserId = AccountManager.getUserIdAsLong();
        boolean author = loginUserId == creatorUserId;
        long commentUserId = StringUtil.parseLongSafe(commentMsg.f_userId);
        if (commentMsg.f_isBottom == 1) {
            dialog.addSimpleItem("取消沉底", (view, item) -> {
                cancelBottom(commentMsg, loginUserId, gameId, mainComment, author, callback, view, item);
            });
        } else {
            dialog.addSimpleItem("沉底", (view, item) -> {
                bottom(commentMsg, loginUserId, gameId, mainComment, author, callback, view, item);
            });
        }

    }

    private static void addTopItem(CommonBottomDialog dialog, long creatorUserId,
                                   Comment commentMsg, long infoId, boolean isSelf, SceneResultListener callback) {
        int curGameId = AccountMgr.getInstance().getCurrentGameId();
        long loginUserId = AccountManager.getUserIdAsLong();
        boolean isAuthor = loginUserId == creatorUserId; // 是否是作者
        // f_isTop 1 offers cancel, which sends action 2; any other value offers top, which sends
        // action 1.
        if (commentMsg.f_isTop == 1) { // 置顶
            dialog.addSimpleItem("取消置顶", (view, item) -> {
                cancelTop(isAuthor, commentMsg, loginUserId, curGameId, callback, view, item);
            });
        } else {
            dialog.addSimpleItem("置顶", (view, item) ->
                    top(isAuthor, commentMsg, loginUserId, curGameId, callback, view, item));
        }
    }

    /**
     * The comment id and parent id are parsed from strings, and a top-level comment carries an
     * empty parent id. The creator flag travels as recall, and the caller's callback receives the
     * response.
     */
    private static void sendMenuRequest(Comment comment, long loginUserId, int curGameId, int action, Boolean recall, SceneResultListener callback) {
        TopBottomCommentScene scene =
                new TopBottomCommentScene(loginUserId, curGameId, StringUtil.parseLongSafe(comment.f_commentId),
                        StringUtil.parseLongSafe(comment.f_parentCommentId), comment.f_iInfoId, action, recall);
        scene.setCallback(callback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Derives a non-negative hash of the current login access token. Type 1 accounts use the
     * access token of their QQOpenSdkTicket and type 2 accounts use getWxAccessToken. Any other
     * type, a missing ticket or an empty token returns -1.
     */
    public static int hashLoginToken() {
        String token = "";
        Account account = AccountManager.getLoginAccountOrEmpty();
        if (account != null) {
            if (account.getLoginAccountType() == 1) {
                QQOpenSdkTicket openSdkTicket = account.getQqTicket();
                if (openSdkTicket != null) {
                    token = openSdkTicket.accessToken;
                }
            } else if (account.getLoginAccountType() == 2) {
                token = account.getWxAccessToken();
            }
        }

        if (!TextUtils.isEmpty(token)) {
            int hash = 2013;
            int length = token.length();

            // Each step adds the hash shifted left 5 bits, masked to 31 bits, plus the character
            // code. For example, the token "a" gives 2013 + 64416 + 97 = 66526. The sum may wrap,
            // and the final mask clears the sign bit.
            for (int index = 0; index < length; ++index) {
                int shifted = Integer.MAX_VALUE & hash << 5;
                hash += shifted + token.charAt(index);
            }

            return hash & Integer.MAX_VALUE;
        } else {
            return -1;
        }
    }

    /**
     * Unlike showDeleteConfirm, the creator's listener also removes the comment from local storage
     * when the delete succeeds; both dialogs use the tag info_comment_delete.
     */
    private static void showDeleteConfirmForCreator(FragmentManager fm, int curGameId, Comment comment, long loginUserId, SceneResultListener callback, View view, MenuItem item) {
        CreatorDeleteCommentClickListener listener = new CreatorDeleteCommentClickListener(curGameId, comment, loginUserId, callback);
        CustomDialogFragment.showConfirmDialogWithTag("确认删除该评论？", "info_comment_delete", fm, listener);
    }

    private static void showBanConfirm(FragmentManager fm, int curGameId, Comment comment, long loginUserId, View view, MenuItem item) {
        BanCommentClickListener listener = new BanCommentClickListener(curGameId, comment, loginUserId);
        CustomDialogFragment.showConfirmDialogWithTag("确认进行封号？", "info_comment_ban", fm, listener);
    }

    private static void showSilenceConfirm(FragmentManager fm, int curGameId, Comment comment, long loginUserId, View view, MenuItem item) {
        SilenceCommentClickListener listener = new SilenceCommentClickListener(curGameId, comment, loginUserId);
        CustomDialogFragment.showConfirmDialogWithTag("确认进行禁言？", "info_comment_silence", fm, listener);
    }

    private static void showDeleteConfirm(FragmentManager fm, int curGameId, Comment comment, long loginUserId, SceneResultListener callback, View view, MenuItem item) {
        DeleteCommentClickListener listener = new DeleteCommentClickListener(curGameId, comment, loginUserId, callback);
        CustomDialogFragment.showConfirmDialogWithTag("确认删除该评论？", "info_comment_delete", fm, listener);
    }


    private static void openReport(CommonBottomDialog dialog, Comment comment, boolean isSelf, long infoId, View view, MenuItem item) {
        // The report key joins the info id and the comment id with an underscore; for example,
        // info 123 and comment "456" give "123_456". The report type is 5 when isSelf is set and 4
        // otherwise.
        String laction = infoId + "_" + comment.f_commentId;
        ReportRouter.openReport(dialog.getContext(), comment.f_userId, isSelf ? 5 : 4, laction);
    }

}
