/*
 * Opens the comment UI for a moment feed and sends comment-related requests. The constructor
 * captures a Context and a CommentParams, and the shared `commentPanel.listener` applies every
 * local add or delete to the visible list. A tap on a comment goes through `onCommentItemClick`:
 * your own comment opens a bottom delete sheet, and anyone else's opens the reply input. Sending
 * from the input dialog first validates the text and builds a CommentItem. It then inserts that
 * item locally and, when the dialog asks for it, publishes a forwarding moment through the scene
 * queue. `showNoticeDialog` is a separate static helper that builds the top-positioned lobby
 * notice.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.MomentStyleRes;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.immersionvideo.FeedItemUtil;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.memeconfig.MemeConfigManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AdoptCommentScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MomentPublishScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.common.SimpleInputComponent;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionAdapter;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {

    /**
     * Checked for null and for a finishing or destroyed Activity before any dialog is created.
     */
    private final Context context;
    /**
     * Holds the current user, start time, game id, feed item and the listener that every local add
     * and delete is routed through.
     */
    private final CommentParams commentPanel;

    public DialogHelper(Context context, CommentParams commentPanel) {
        this.context = context;
        this.commentPanel = commentPanel;
    }

    /**
     * Routes the new comment to the panel's listener. No network request is made here; the caller
     * decides whether `sendCommentRequest` also runs.
     */
    private void addCommentLocally(long feedId, CommentItem comment) {
        commentPanel.listener.onCircleAction(feedId, comment);
    }

    /**
     * A null `r` means a top-level comment built from the user, start time and game id. Otherwise
     * the comment is built as a reply to `r`'s author.
     */
    private CommentItem buildComment(CommentParams p, CommentItem r) {
        if (r == null) {
            return CommentItem.initFromUser(p.userInfo, p.startTime, p.gameId);
        }
        return CommentItem.initFromReplyUser(p.userInfo, r);
    }

    /**
     * Packs the feed's URL, author, content, id and circles into a JSON string. If a `put` throws,
     * the exception is only printed, and the keys added before the failure are still returned.
     */
    private static String buildShareJson(FeedItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", FeedItemUtil.getFeedCover(item));
            json.put("author", FeedItemUtil.getFeedName(item));
            json.put("content", FeedItemUtil.getFeedText(item));
            json.put("forwardId", item.f_feedId);
            json.put("circleIds", item.f_feedCircles);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns silently when the context is null or its Activity is finishing or destroyed, because
     * a dialog on a dead window cannot be shown.
     */
    private void showDeleteDialog(final long feedId, final CommentItem comment) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing() || act.isDestroyed()) {
                return;
            }
        }
        // Pressing delete removes the comment through the listener and then dismisses the sheet.
        // Pressing cancel only dismisses it.
        final Dialog dialog = new Dialog(context, MomentStyleRes.BottomDialogStyle);
        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == MomentIdRes.delete_btn){
                    removeCommentLocally(feedId, comment);
                    dialog.dismiss();
                }else if(id == MomentIdRes.cancel_btn){
                    dialog.dismiss();
                }
            }
        };
        dialog.setContentView(MomentLayoutRes.comment_delete_view);
        dialog.findViewById(MomentIdRes.delete_btn).setOnClickListener(listener);
        dialog.findViewById(MomentIdRes.cancel_btn).setOnClickListener(listener);

        // Anchors the window to the bottom of the screen at full width, so the content renders as
        // a bottom sheet.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.BOTTOM;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        dialog.show();
    }

    /**
     * Shows a non-cancel-on-outside-touch dialog at the given position. All standard notice
     * sections are hidden and only the lobby section is shown. Its title is the hope title
     * followed by a highlighted begin label. The dialog is returned so the caller can dismiss it
     * later.
     */
    public static CommonDialog showNoticeDialog(Context context, int leftMargin, int topPosition) {
        final CommonDialog dialog = new CommonDialog(context, MomentStyleRes.noticeDialog);
        dialog.setGravity(Gravity.TOP);
        dialog.setContentView(MomentLayoutRes.moment_notice_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTouchable(true);
        dialog.setPosition(leftMargin, topPosition);
        int defaultMarrgin = DensityUtils.dpToPx(context, 32.0F);
        int width = DeviceInfoUtils.getStatusBarHeight(context);
        dialog.setWidth(width - defaultMarrgin);
        dialog.findViewById(MomentIdRes.notice_header_layout).setVisibility(View.GONE);
        dialog.findViewById(MomentIdRes.notice_message_layout).setVisibility(View.GONE);
        dialog.findViewById(MomentIdRes.notice_content_layout).setVisibility(View.GONE);
        dialog.findViewById(MomentIdRes.notice_action_layout).setVisibility(View.GONE);
        dialog.findViewById(MomentIdRes.notice_bottom_layout).setVisibility(View.GONE);
        dialog.findViewById(MomentIdRes.lobby_fixed_hope_layout).setVisibility(View.VISIBLE);
        TextView title = (TextView) dialog.findViewById(MomentIdRes.lobby_fixed_hope_title);
        // The title and label strings come from the application context rather than the `context`
        // parameter. Only the appended label span gets the highlight colour.
        SpannableStringBuilder builder = new SpannableStringBuilder(AppContextHolder.getContext().getString(MomentStringRes.moment2_lobby_fixed_hope_title));
        SpannableString span = new SpannableString(AppContextHolder.getContext().getString(MomentStringRes.moment2_lobby_fixed_begin_label));
        span.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(ColorIds.moment_highlight_color)), 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(span);
        title.setText(builder);
        title.getPaint().setFakeBoldText(true);
        TextView tv = (TextView) dialog.findViewById(MomentIdRes.lobby_fixed_hope_tip);
        tv.setText(AppContextHolder.getContext().getString(MomentStringRes.moment2_lobby_fixed_hope_tip));
        ((TextView) dialog.findViewById(MomentIdRes.lobby_fixed_hope_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Publishes the comment as a forwarding moment that carries the share JSON of `feedItem`. The
     * server's result is handled asynchronously in the callback.
     */
    private static void sendCommentRequest(FeedItem feedItem, String text, String emoticon) {
        String shareJson = buildShareJson(feedItem);
        // Any empty or missing stored value is normalised to an empty string before it is passed
        // to the scene.
        String groupCode = MmkvPrefs.getDefault().getString4("gameIds");
        if (TextUtils.isEmpty(groupCode)) {
            groupCode = "";
        }
        String userId = AccountManager.getUserId();
        GameItem gameItemInfo = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameItemInfo != null ? gameItemInfo.f_gameId : 0;
        // For a CF-type gather game, the role is the main role of the current sub-game. Otherwise
        // it is the current role. Either path leaves the role id at 0 when no game or role is
        // found.
        boolean isCF = GameManager.isCFTypeGatherGame();
        long roleId = 0;
        if (isCF) {
            GameItem game = AccountMgr.getInstance().getCurrentSubGame();
            int subGameId = game != null ? game.f_gameId : 0;
            Role role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            roleId = role != null ? role.f_roleId : 0;
        } else {
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            if (currentRole != null) {
                roleId = currentRole.f_roleId;
            }
        }
        // A DNF IP gives area 1, and every other game gives area 2.
        int area = GameManager.isDNFIP() ? 1 : 2;
        BaseNetScene scene = new MomentPublishScene(userId, gameId, groupCode, roleId, area, 7, text, shareJson, emoticon, (int)feedItem.f_feedId,
                new long[0], null, null, null,"","");
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object data) {
                // Success is only when both the error type and the error code are 0. Any other
                // result shows the server's message as a toast.
                if (errType == 0 && errCode == 0) {
                    GameStat.reportEvent("600", "23453");
                } else {
                    TGTToast.showToast(errMsg, 0);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Only the current user's own comments offer deletion. A tap on anyone else's comment opens a
     * reply aimed at that comment.
     */
    public void onCommentItemClick(final long feedId, final CommentItem comment) {
        if (commentPanel.userInfo.userId == comment.user.userId) {
            showDeleteDialog(feedId, comment);
        } else {
            showReplyInput(feedId, comment);
        }
    }

    /**
     * Queues the adopt request for the comment with priority. The local list is not changed here.
     */
    public void sendCommentPraise(CommentItem commentItem, long feedId) {
        AdoptCommentScene scene = new AdoptCommentScene(commentItem, feedId);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * 删除本地评论
     */
    public void removeCommentLocally(long feedId, CommentItem comment) {
        commentPanel.listener.onCircleDelete(feedId, comment);
    }

    /**
     * Passing a null reply makes `buildComment` create a top-level comment rather than a reply.
     */
    public void showCommentInput(long feedId) {
        showInputDialog(feedId, null, true);
    }

    public void showReplyInput(long feedId, CommentItem reply) {
        showInputDialog(feedId, reply, true);
    }

    /**
     * Each early return leaves no dialog open: a missing or dead context, `isTeamCodeAllowed`
     * returning true, or an NZ IP game without a current sub-game or bound role.
     * `notifySendRequest` only decides whether the keyboard is hidden after showing; whether a
     * request is sent depends on the callback's fourth argument.
     */
    public void showInputDialog(final long feedId, final CommentItem reply, final boolean notifySendRequest) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity)context).isDestroyed()) {
                return;
            }
        }
        if (TeamCodeUtil.isTeamCodeAllowed(context)) {
            return;
        }
        if (GameManager.isNZIP()) {
            GameItem game = AccountMgr.getInstance().getCurrentSubGame();
            if (game == null || !RoleRouter.isBindRole(game.f_gameId, context)) {
                return;
            }
        }
        boolean isQAType = false;
        // If the feed is not in the manager's cache, it is treated as a non-QA feed.
        FeedItem feedItem = FeedManager.getInstance().getItemById(feedId);
        if (feedItem != null) {
            isQAType = feedItem.isQAType();
        }
        boolean isMemeEnabled = MemeConfigManager.isEnabled();
        boolean needShowMeme = isMemeEnabled && !isQAType; //问答评论不显示emoji表情
        TLog.d("DialogHelper", " isQAType = " + isQAType + " emojiEnable = " + isMemeEnabled);
        // The meme panel appears only when meme config is enabled and the feed is not a QA post.
        SimpleInputComponent inputComponent = new SimpleInputComponent(context, needShowMeme);
        inputComponent.dismissAfterSend(true);
        inputComponent.sendCallback(new Callback() {
            @Override
            public void callback(Object... objects) {
                // The callback receives objects[0] as the raw input, which is used for the length
                // check, objects[1] as the text, and objects[2] as the emoticon. An optional
                // objects[3] Boolean decides whether a network request follows.
                String text = objects[1].toString();
                String emoticon = objects[2].toString();
                if (TextUtils.isEmpty(text) && TextUtils.isEmpty(emoticon)) {
                    TGTToast.showToast(context.getString(MomentStringRes.paster_moment_comment_empty_toast));
                    return;
                }

                // The limits come from stored preferences. A maximum of 0 or below disables the
                // upper check. With min 5 and max 200, a 3-character input is rejected with a
                // toast and a 201-character input is rejected too.
                int maxLength = MmkvPrefs.getDefault().getInt2("MOMENT_COMMENT_MAX_LIMIT_LENGTH");
                int minLength = MmkvPrefs.getDefault().getInt2("MOMENT_COMMENT_MIN_LIMIT_LENGTH");
                int textLength = objects[0].toString().length();
                if ( minLength>= 0 && textLength < minLength) {
                    TGTToast.showToast(context.getString(MomentStringRes.remom_moment_comment_min_length_toast, minLength));
                    return;
                }
                if (maxLength > 0 && textLength > maxLength) {
                    TGTToast.showToast(context.getString(MomentStringRes.remom_moment_comment_max_length_toast, maxLength));
                    return;
                }

                // The comment is shown locally before any request is sent, so it appears even if
                // the later publish fails.
                CommentItem comment = buildComment(commentPanel, reply);
                if (comment != null) {
                    comment.timeDesc = "刚刚";
                    comment.text = text;
                    comment.links = emoticon;
                    addCommentLocally(feedId, comment);
                    // The request is sent only when the fourth argument is a true Boolean and the
                    // panel has a feed item. Otherwise the comment stays local only.
                    if (objects.length > 3 && objects[3] instanceof Boolean && ((Boolean) objects[3]).booleanValue() && commentPanel != null && commentPanel.feedItem != null) {
                        sendCommentRequest(commentPanel.feedItem, text, emoticon);
                    }
                }
            }
        });
        // A reply shows the author's nickname in the hint. A top-level comment keeps the
        // component's default hint.
        if (reply != null) {
            inputComponent.setInputHint(context.getString(MomentStringRes.paster_moment_comment_reply_hint, reply.user.nickname));
        }
        inputComponent.show();
        if (!notifySendRequest) {
            inputComponent.hideKeyboard();
        }
        // When the dialog closes, only a CommentActionAdapter listener is told, whether the
        // comment was sent or cancelled.
        inputComponent.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (commentPanel.listener instanceof CommentActionAdapter) {
                    ((CommentActionAdapter)commentPanel.listener).onReset();
                }
            }
        });
    }


}
