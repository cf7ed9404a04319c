/*
 * Drives the comment strip for one CommentTarget. bind resets the paging state and, depending on
 * the target's hot and mode flags, starts the first page load and either restyles the view or
 * fetches the comment count. The CommentView reports user actions through inputListener: sends go
 * to one of two submit paths, close goes to openCommentPage, list changes go to loadNextPage and
 * the like toggle goes to likeComment. Every network reply is posted to the main-thread handler
 * before it touches paging fields or views. A successful submit goes through appendComment, which
 * adds the current user and role, bumps the count, updates the views and stores the comment.
 * setCommentView must come before bind so the view receives its config and listener, and clear
 * drops every UI reference.
 */
package com.tencent.gamehelper.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.StringRes;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.LiveComment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.ArticleCommentScene;
import com.tencent.gamehelper.netscene.AddLikeScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BusiNetScene;
import com.tencent.gamehelper.netscene.CommentAmountScene;
import com.tencent.gamehelper.netscene.CommentTimelineScene;
import com.tencent.gamehelper.netscene.InfoCommentsScene;
import com.tencent.gamehelper.netscene.PostCommentScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.InformationCommentActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.comment.InformationCommentController;
import com.tencent.gamehelper.utils.NotificationTipsUtil;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.utils.UrlUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresenter {
    /**
     * Reply callbacks post their work through this handler, so page, loading, hasMore and the
     * views are changed on the main thread rather than on the network callback thread.
     */
    private Handler handler = MainThreadHandler.getHandler();
    private Activity activity;
    private CommentTarget info;
    private CommentView commentView;

    /**
     * Set by loadNextPage and cleared by either load callback, so at most one page request is
     * outstanding; bind also resets it when a new target arrives.
     */
    private boolean loading;
    /**
     * Advanced by every bind; replies that were requested under an earlier value are ignored.
     */
    private int bindSeq;
    /**
     * 1-based page number sent with the next load request. bind sets it to 1, and it advances only
     * when a reply carries at least one comment, so an empty page is asked for again on the next
     * list change if hasMore stayed true.
     */
    private int page;
    /**
     * Starts true in bind; each load reply first resets it to false and then takes the server's
     * flag, so a null response or one without data ends paging.
     */
    private boolean hasMore;
    private TextView countView;
    /**
     * Set by setCommentVisible; while it is true, loadNextPage returns without requesting
     * anything.
     */
    private boolean hidden;
    /**
     * Optional controller. When set, it can take over sending a pending reply in onSend and can
     * take over the close action in openCommentPage.
     */
    private InformationCommentController inputPanel;

    /**
     * Handed to the CommentView in bind; the view calls these methods when the user sends text,
     * closes the strip, moves the list or toggles the like emoji.
     */
    private CommentView.CommentListener inputListener = new CommentView.CommentListener() {
        @Override
        public void onSend(String content) {
            // Empty text is rejected with a toast before any other check, so even a pending reply
            // needs non-empty input to go out.
            if (TextUtils.isEmpty(content)) {
                TGTToast.showToast("请输入评论内容！");
                return;
            }
            // A pending reply on the input panel wins over a new top-level comment; the panel
            // sends it itself and the text passed in here is not used.
            if (inputPanel != null && inputPanel.replyPending) {
                inputPanel.sendReply();
                return;
            }
            if (info == null)
                return;
            // Mode 1 posts through PostCommentScene keyed by infoId; every other mode posts
            // through ArticleCommentScene keyed by targetId and sourceValue.
            if (info.mode == 1)
                submitComment(content);
            else
                submitNiupingComment(content);
        }

        @Override
        public void onClose() {
            openCommentPage();
        }

        @Override
        public void onListChanged() {
            loadNextPage();
        }

        @Override
        public void onEmojiToggled(boolean like) {
            likeComment(like);
        }
    };

    /**
     * Posts a top-level comment for targets whose mode is not 1, sent without cookies. On success
     * the returned data object is given a targetid and an id copied from its commentid, so the
     * Comment constructor can read them, and then it goes through appendComment. On failure an
     * error toast built from errCode is shown.
     */
    private void submitNiupingComment(String content) {
        BusiNetScene scene = new ArticleCommentScene(info.targetId, content, info.sourceValue);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int code, final int errCode, String errMsg, final JSONObject response, Object lisObj) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0 && errCode == 0) {
                            JSONObject jsonObject = response != null ? response.optJSONObject("data") : null;
                            if (jsonObject == null)
                                return;
                            try {
                                jsonObject.put("targetid", info.targetId);
                                jsonObject.put("id", jsonObject.optString("commentid", ""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Comment comment = new Comment(jsonObject);
                            appendComment(comment);
                            if (activity instanceof FragmentActivity)
                                NotificationTipsUtil.showNotifyTipsIfNeeded("CommentPresenter submitCommentToNiuping", (FragmentActivity) activity);
                            reportCommentStat(true);
                        } else {
                            // A response with popup set to 1 suppresses the toast; a null response
                            // counts as popup 0, so the toast still shows.
                            if ((response != null ? response.optInt("popup", 0) : 0) != 1)
                                InformationDetailActivity.showCommentErrorToast(errCode);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithoutCookie(scene);
    }

    /**
     * Posts a comment for mode 1 targets, keyed by infoId and the current role id, or by 0 when no
     * role is selected. The local Comment is built from the text that was sent plus the server's
     * commentId, support label and colour. It is marked new with type 2 and stamped with server
     * time before appendComment shows it.
     */
    private void submitComment(String content) {
        Role mainrole = AccountMgr.getInstance().getCurrentRole();
        final BaseNetScene scene = new PostCommentScene(info.infoId, mainrole != null ? mainrole.f_roleId : 0L, content);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultCode, final int errCode, String errMsg, final JSONObject response, Object param) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0 && errCode == 0) {
                            if (response != null) {
                                JSONObject jsonObject = response.optJSONObject("data");
                                // A success without a data object ends here: no comment is
                                // appended, the input is not cleared and no stat is reported.
                                if (jsonObject == null) {
                                    return;
                                }

                                Comment comment = new Comment();
                                comment.f_isNew = 1;
                                comment.f_iInfoId = info.infoId;
                                comment.f_targetId = info.targetId;
                                comment.f_content = content;
                                comment.f_commentId = jsonObject.optString("commentId");
                                comment.f_support = jsonObject.optString("support");
                                comment.f_supportColor = jsonObject.optInt("supportColor");
                                comment.f_type = 2;
                                comment.f_commentTime = ServerTimeUtils.currentServerTimeMillis();

                                appendComment(comment);

                                // In list mode the input panel also receives the raw response and
                                // text, after the comment is already in the strip.
                                if (inputPanel != null && inputPanel.isListMode()) {
                                    inputPanel.onCommentSent(response, content);
                                }
                                if (activity instanceof FragmentActivity)
                                    NotificationTipsUtil.showNotifyTipsIfNeeded("CommentPresenter submitCommentToServer", (FragmentActivity) activity);
                                reportCommentStat(false);
                            }
                        } else {
                            // For errCode -30415 the toast is chosen from the integer in data; any
                            // other failure shows the server's errMsg unless popup is 1.
                            if (errCode == -30415) {
                                InformationDetailActivity.showCommentErrorToast(response.optInt("data"));
                            } else {
                                if ((response != null ? response.optInt("popup", 0) : 0) != 1)
                                    TGTToast.showToast(errMsg);
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Sends a like (1) or an unlike (0) for the target's infoId. On success it sets info.liked and
     * moves likeCount by one when it is a plain digit string: "12" becomes "13" on like or "11" on
     * unlike. The stat report and bindStyle run whether the request succeeded or not, so the view
     * is always redrawn from info.
     */
    private void likeComment(final boolean like) {
        if (info == null)
            return;
        BaseNetScene scene = new AddLikeScene(info.infoId, like ? 1 : 0);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultCode, final int errCode, String errMsg, final JSONObject response, Object param) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0 && errCode == 0) {
                            info.liked = like;
                            // isDigitsOnly also passes strings too long for an int;
                            // Integer.valueOf then throws, and the catch leaves the count
                            // unchanged.
                            if (!TextUtils.isEmpty(info.likeCount)
                                    && TextUtils.isDigitsOnly(info.likeCount)) {
                                try {
                                    int like_count = Integer.valueOf(info.likeCount);
                                    info.likeCount = (like ? like_count + 1 : like_count - 1) + "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (activity != null) {
                            Properties properties = new Properties();
                            properties.put("currentPage", activity.getClass().getSimpleName());
                            properties.put("isLike", like);
                            StatsReporter.reportEventWithProps("7400", "73021", properties);
                        }
                        if (commentView != null)
                            commentView.bindStyle(info);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Shared success path for both submit methods. It fills the author fields from the user's own
     * contact and the current role, each only when present. It then wraps the comment in a
     * LiveComment built with the extra argument 1, unlike the rows from the load paths. Finally it
     * bumps the count, refreshes the view, clears the input, appends the row, updates countView,
     * stores the comment and confirms with a toast.
     */
    private void appendComment(Comment comment) {
        if (comment == null) {
            return;
        }
        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact != null) {
            comment.f_userId = contact.f_userId + "";
            comment.f_userIcon = contact.f_avatar;
            comment.f_sex = contact.f_sex;
            comment.f_userName = contact.f_nickname;
        }
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            comment.f_roleId = role.f_roleId;
            comment.f_areaName = role.f_areaName;
            comment.f_serverName = role.f_serverName;
            comment.f_roleJob = role.f_roleJob;
            comment.f_roleName = role.f_roleName;
            comment.f_roleDesc = role.f_roleDesc;
        }

        Context context = AppContextHolder.getContext();
        List<LiveComment> comments = new ArrayList<>();
        LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon, 1,
                new ImageView(context), comment.f_support, comment.f_supportColor);
        // The avatar loads into a detached ImageView; LiveCommentAdapter later copies that view's
        // drawable into the visible row, so a row drawn before the load finishes shows what the
        // ImageView holds at that moment.
        ImageLoader.displayImage(comment.f_userIcon, liveComment.imageView, VangoghConfigs.primaryConfig);
        comments.add(liveComment);

        // Only a digit-only count is incremented, for example "41" becomes "42"; a count that is
        // not all digits keeps its text.
        if (!TextUtils.isEmpty(info.commentCount) && TextUtils.isDigitsOnly(info.commentCount)) {
            try {
                int count = Integer.valueOf(info.commentCount);
                info.commentCount = (count + 1) + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (commentView != null) {
            commentView.bindStyle(info);
            commentView.clearInput();
            commentView.appendComments(comments);
        }
        if (countView != null & info != null) {
            countView.setText(info.commentCount + "条评论");
        }
        // Saved in InfoCommentStorage, the same store that loadHotComments reads role icons from
        // by commentId.
        InfoCommentStorage.getInstance().add(comment);
        TGTToast.showToast("评论成功");
    }

    /**
     * Loads one page of mode 1 comments by infoId and page number. Each reply clears loading and
     * resets hasMore before parsing, so any reply, even a failed one, lets the next request
     * through. Parsed comments are tagged with targetId, saved with addOrUpdateList and shown as
     * LiveComments.
     */
    private void loadLiveComments() {
        final int seq = bindSeq;
        InfoCommentsScene scene = new InfoCommentsScene(info.infoId, page);
        scene.setFrom(1);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultCode, final int errCode, String errMsg, final JSONObject response, Object param) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != bindSeq)
                            return;
                        loading = false;
                        hasMore = false;
                        if (response != null) {
                            Context context = AppContextHolder.getContext();
                            JSONObject jData = response.optJSONObject("data");
                            if (jData != null) {
                                int whiteListStatus = jData.optInt("whiteStatus");
                                hasMore = jData.optBoolean("hasMore");
                                JSONArray jResponse = jData.optJSONArray("commentInfos");
                                if (jResponse != null && jResponse.length() > 0) {
                                    int len = jResponse.length();
                                    List<LiveComment> comments = new ArrayList<>();
                                    List<Comment> commentList = new ArrayList<>();
                                    for (int i = 0; i < len; i++) {
                                        // The whiteStatus value from the data object is applied to
                                        // every comment parsed from this page.
                                        Comment comment = Comment.parseComment(jResponse.optJSONObject(i), whiteListStatus);
                                        comment.f_targetId = info.targetId;
                                        commentList.add(comment);

                                        // the first page starts with two blank placeholder rows
                                        if (page == 1 && i == 0) {
                                            // The same placeholder object is added twice. Its id
                                            // of -1 makes LiveCommentAdapter hide the avatar, and
                                            // the first real comment of page 1 lands at index 2.
                                            LiveComment liveComment = new LiveComment(-1, "", "", null, "", 0);
                                            comments.add(liveComment);
                                            comments.add(liveComment);
                                        }

                                        LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon,
                                                new ImageView(context), comment.f_support, comment.f_supportColor);
                                        ImageLoader.displayImage(comment.f_userIcon, liveComment.imageView, VangoghConfigs.primaryConfig);
                                        comments.add(liveComment);
                                    }
                                    if (comments.size() > 0 && commentView != null)
                                        commentView.appendComments(comments);
                                    InfoCommentStorage.getInstance().addOrUpdateList(commentList);
                                    page++;
                                }
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Loads one page of comments for targets whose mode is not 1, from the target's readDomain
     * with sourceValue, sent asynchronously. No request is made when readDomain encodes to an
     * empty string.
     */
    private void loadHotComments() {
        if (TextUtils.isEmpty(UrlUtils.extractHost(info.readDomain))) {
            return;
        }
        final int seq = bindSeq;
        BusiNetScene scene = new CommentTimelineScene(info.targetId, page, info.sourceValue, info.readDomain);
        scene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(final int resultCode, final int errCode, String errMsg, final JSONObject response, Object param) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != bindSeq)
                            return;
                        loading = false;
                        hasMore = false;
                        if (response != null) {
                            Context context = AppContextHolder.getContext();
                            JSONObject jData = response.optJSONObject("data");
                            if (jData != null) {
                                // This reply uses the keys hasnext and commentid, where the live
                                // path uses hasMore and commentInfos.
                                hasMore = jData.optBoolean("hasnext");
                                JSONArray jResponse = jData.optJSONArray("commentid");
                                if (jResponse != null && jResponse.length() > 0) {
                                    int len = jResponse.length();
                                    List<LiveComment> comments = new ArrayList<>();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jobj = jResponse.optJSONObject(i);
                                        Comment comment = new Comment(jobj);
                                        // These comments are not saved; InfoCommentStorage is only
                                        // read to borrow the role icon from an earlier copy with
                                        // the same commentId.
                                        comment.f_isHotComment = false;
                                        Comment oldComment = InfoCommentStorage.getInstance().getCommentByCommentId(comment.f_commentId);
                                        if (oldComment != null) {
                                            comment.f_roleIcon = oldComment.f_roleIcon;
                                        }

                                        // the first page starts with two blank placeholder rows
                                        if (page == 1 && i == 0) {
                                            LiveComment liveComment = new LiveComment(-1, "", "", null, "", 0);
                                            comments.add(liveComment);
                                            comments.add(liveComment);
                                        }

                                        // The role icon is preferred over the user icon when it is
                                        // present.
                                        String avatar = !TextUtils.isEmpty(comment.f_roleIcon) ? comment.f_roleIcon : comment.f_userIcon;
                                        LiveComment liveComment = new LiveComment(comment.f_content, avatar,
                                                new ImageView(context), comment.f_support, comment.f_supportColor);
                                        ImageLoader.displayImage(avatar, liveComment.imageView, VangoghConfigs.primaryConfig);
                                        comments.add(liveComment);
                                    }
                                    if (comments.size() > 0 && commentView != null)
                                        commentView.appendComments(comments);
                                    page++;
                                }
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(scene);
    }

    /**
     * Single entry point for paging, called from bind and from onListChanged. It does nothing
     * without a target, when the last reply reported no more pages, while a request is pending or
     * while the strip is hidden. synchronized makes checking and setting loading one step, and
     * mode decides which of the two loaders runs.
     */
    private synchronized void loadNextPage() {
        if (info == null || !hasMore || loading || hidden)
            return;
        loading = true;
        if (info.mode == 1)
            loadLiveComments();
        else
            loadHotComments();
    }

    /**
     * Fetches the total for targets whose mode is not 1, and needs both a targetId and a
     * readDomain that encodes to a non-empty string. Success is judged by the body's errCode being
     * 0, not by the scene result. On the main thread, and only while the same bind is current, the
     * first element's commentnum is formatted into commentCount and bindStyle runs.
     */
    private void refreshCommentCount() {
        if (info == null || TextUtils.isEmpty(info.targetId))
            return;
        if (TextUtils.isEmpty(UrlUtils.extractHost(info.readDomain)))
            return;
        final int seq = bindSeq;
        BusiNetScene scene = new CommentAmountScene(info.targetId, info.sourceValue, info.readDomain);
        scene.setCallback(new SceneResultListener() {

            @Override
            public void onNetEnd(int resultCode, int errCode, String errMsg, JSONObject response, Object param) {
                if (response != null && response.optInt("errCode", -1) == 0) {
                    JSONArray array = response.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        final JSONObject obj = array.optJSONObject(0);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (seq != bindSeq)
                                    return;
                                info.commentCount = StringUtil.formatCount(obj.optInt("commentnum"));
                                if (commentView != null)
                                    commentView.bindStyle(info);
                            }
                        });
                    }
                }
            }
        });
        SceneCenter.getInstance().sendAsync(scene);
    }

    /**
     * isNiuping is true for the ArticleCommentScene path and false for the PostCommentScene path;
     * mode is always sent as 0. Nothing is reported once clear has dropped the activity.
     */
    private void reportCommentStat(boolean isNiuping) {
        if (activity != null) {
            Properties properties = new Properties();
            properties.put("currentPage", activity.getClass().getSimpleName());
            properties.put("isNiuPing", isNiuping);
            properties.put("mode", 0);
            StatsReporter.reportEventWithProps("7400", "73020", properties);
        }
    }

    public void setCountView(TextView tv) {
        countView = tv;
    }

    /**
     * Hiding the strip stops further paging, but a request already outstanding still appends its
     * rows when its reply arrives.
     */
    public void setCommentVisible(boolean visible) {
        hidden = !visible;
        if (commentView != null)
            commentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be set before bind, because bind gives the view its config and listener and clears its
     * rows only when a view is present.
     */
    public void setCommentView(CommentView commentView) {
        this.commentView = commentView;
    }

    /**
     * Drops the view, the count view and the activity. info and inputPanel are kept, and replies
     * that arrive later skip the view updates and stats because those steps check for null.
     */
    public void clear() {
        if (commentView != null)
            commentView.removeLayoutListener();
        if (countView != null)
            countView = null;
        commentView = null;
        activity = null;
    }

    public CommentTarget getInfo() {
        return info;
    }

    /**
     * Resets paging to page 1 with hasMore true and clears the view's old rows before switching to
     * the new target, which must not be null. The first page is fetched here only when hot is 1;
     * otherwise the first request comes from the view's onListChanged. Mode 1 restyles straight
     * from the target's own counts, while other modes fetch the count first and restyle when it
     * arrives.
     */
    public void bind(Activity activity, CommentTarget info) {
        this.activity = activity;
        bindSeq++;
        page = 1;
        hasMore = true;
        loading = false;
        hidden = false;
        this.info = info;
        if (commentView != null) {
            commentView.setConfig(this.info);
            commentView.setListener(inputListener);
            commentView.clearComments();
        }
        if (this.info.hot == 1)
            loadNextPage();
        if (this.info.mode == 1) {
            if (commentView != null)
                commentView.bindStyle(this.info);
        } else {
            refreshCommentCount();
        }
    }

    /**
     * With an input panel in list mode, this only switches the panel to article mode. Otherwise it
     * opens InformationCommentActivity with the target's ids, domain, mode and count. NEW_TASK is
     * added because the start goes through the context from AppContextHolder rather than through
     * the bound activity.
     */
    public void openCommentPage() {
        if (inputPanel != null && inputPanel.isListMode()) {
            inputPanel.toggleArticleMode();
            return;
        }
        Context context = AppContextHolder.getContext();
        Intent detail = new Intent(context, InformationCommentActivity.class);
        detail.putExtra("information_comment_target_id", info.targetId);
        detail.putExtra("KEY_INFORMATION_INFO_ID", info.infoId);
        detail.putExtra("comment_source_value", info.sourceValue);
        detail.putExtra("comment_read_domain", info.readDomain);
        detail.putExtra("KEY_COMMENT_NEW", info.mode);
        detail.putExtra("comment_count", NumberUtils.parseLong(info.commentCount));
        detail.putExtra("weaponId", info.weaponId);
        detail.putExtra("fromWebview", true);
        // Commenting is enabled only when commentEnabled is 1; an empty limitTips falls back to
        // the comment_limit_tips string.
        detail.putExtra("enableComment", info == null || info.commentEnabled == 1);
        detail.putExtra("commentLimitTips",
                info == null || TextUtils.isEmpty(info.limitTips) ? context.getString(StringRes.comment_limit_tips) : info.limitTips);
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detail);
    }

    public void setInputPanel(InformationCommentController controller) {
        this.inputPanel = controller;
    }
}
