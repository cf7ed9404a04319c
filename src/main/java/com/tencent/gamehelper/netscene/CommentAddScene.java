/*
 * Posts a new comment or reply on a moment and applies the result locally. A constructor records
 * the reply target, text, game and moment in the request map. On success, onNetEnd merges server
 * data into the comment through fillCommentFromResponse, adds the comment to the cached feed,
 * persists the feed, shows a toast and posts a comment-added event. Known error codes get their
 * own handling, and the original text is kept so the rejection path can show it.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.rating.RatingManager;
import com.tencent.gamehelper.router.KickoutRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAddScene extends BaseNetScene {
    /**
     * Shared by both constructors and by onNetEnd, which reads momentId and type back out of it.
     */
    protected Map requestParams = new HashMap();
    /**
     * The caller's item, which fillCommentFromResponse updates in place.
     */
    protected CommentItem comment;
    /**
     * Copy of the comment text, used by the rejected-text handler after the request completes.
     */
    private String commentText;

    /**
     * Plain comment or reply: replyCommentId comes from comment.commentId, and comment.user must
     * be non-null because roleId is read from it.
     */
    public CommentAddScene(CommentItem comment, long gameId, long momentId) {
        this.comment = comment;
        this.requestParams.put("roleId", Long.valueOf(comment.user.roleId));
        this.requestParams.put("replyCommentId", Long.valueOf(comment.commentId));
        this.requestParams.put("links", comment.links);
        Map map = this.requestParams;
        String textKey = "text";
        String text = comment.text;
        this.commentText = text;
        map.put(textKey, text);
        this.requestParams.put("gameId", Long.valueOf(gameId));
        this.requestParams.put("momentId", Long.valueOf(momentId));
    }

    /**
     * Also sends type 1 plus separate content and image-list strings; the type entry later
     * switches the success toast.
     */
    public CommentAddScene(CommentItem comment, long gameId, long momentId, String textContent, String imageList) {
        this.comment = comment;
        this.requestParams.put("roleId", Long.valueOf(comment.user.roleId));
        this.requestParams.put("replyCommentId", Long.valueOf(comment.commentId));
        this.requestParams.put("links", comment.links);
        Map map = this.requestParams;
        String textKey = "text";
        String text = comment.text;
        this.commentText = text;
        map.put(textKey, text);
        this.requestParams.put("gameId", Long.valueOf(gameId));
        this.requestParams.put("momentId", Long.valueOf(momentId));
        this.requestParams.put("type", Integer.valueOf(1));
        this.requestParams.put("sContent", textContent);
        this.requestParams.put("images", imageList);
    }

    public void setCallback(SceneResultListener callback) {
        super.setCallback(callback);
    }

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/moment/addcomment";
    }

    protected int onNetEnd(final int type, final int errCode, final String msg, JSONObject jsonObject) {
        JSONObject response = jsonObject;
        if (type == 0 && errCode == 0) {
            // Both constructors store momentId as a Long, so this cast matches.
            long momentId = ((Long) this.requestParams.get("momentId")).longValue();
            FeedItem feed = FeedManager.getInstance().getItemById(momentId);
            // The comment is filled before the feed and item checks, so its fields change even
            // when the feed is not cached.
            CommentItem item = fillCommentFromResponse(this.comment, response);
            if (feed == null) {
                return 0;
            }
            if (item == null) {
                return 0;
            }
            // The item is added to the in-memory feed first and the feed is then written to
            // storage, all before the event below is posted.
            feed.addComment(item.commentId, item);
            FeedStorage.getInstance().addOrUpdate(feed, false);
            FeedComment ofComment = FeedComment.ofComment(feed, item);
            // replyCommentId 0 picks the comment toast and any other value picks the reply toast.
            // A positive type, which only the second constructor sets (as 1), overrides both with
            // the publish toast.
            String okToast = item.replyCommentId == 0 ? "评论成功" : "回复成功";
            Object typeValue = this.requestParams.get("type");
            if ((typeValue instanceof Integer) && ((Integer) typeValue).intValue() > 0) {
                okToast = "发布成功";
            }
            TGTToast.showToast(AppContextHolder.getContext(), okToast);
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_COMMENT_ADD, ofComment);
            RatingManager.scheduleAtmosphereResult(response, momentId, 2);
        } else if (errCode == -31065) {
            // comment text was rejected; show the message and the team code tips
            ThreadPool.post(new Runnable() {
                public void run() {
                    TGTToast.showToast("" + msg);
                    TeamCodeUtil.showTeamCodeTips(ActivityTracker.getInstance(AppContextHolder.getContext()).getTopActivity(), CommentAddScene.this.commentText, msg);
                }
            });
        } else if (errCode == -34039) {
            // user was kicked out of the circle; open the kick-out detail page
            String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
            // The default message uses the configured circle name twice; the server's kickOutMsg
            // replaces it when that is non-empty.
            String showMsg = String.format("您已被管理员踢出%s多次，无法使用%s动态相关功能，如对此次结果不满意请申诉！", new Object[]{circleName, circleName});
            String showReason = "不当言论";
            if (response != null) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // If data lacks kickOutReason, the default reason is kept.
                    showReason = data.optString("kickOutReason", showReason);
                    String kickErrMsg = data.optString("kickOutMsg");
                    if (!TextUtils.isEmpty(kickErrMsg)) {
                        showMsg = kickErrMsg;
                    }
                }
            }
            // A missing or non-Long momentId stays 0, and like any id below 1 it ends handling
            // without opening the detail page.
            Object momentIdObj = this.requestParams.get("momentId");
            long momentId2 = 0;
            if (momentIdObj instanceof Long) {
                momentId2 = ((Long) momentIdObj).longValue();
            }
            if (momentId2 < 1) {
                return 0;
            }
            KickoutRouter.openKickoutDetail(AppContextHolder.getContext(), showReason, showMsg, String.valueOf(momentId2), "1");
        } else if ((response != null ? response.optInt("popup", 0) : 0) != 1) {
            TGTToast.showToast("" + msg);
        }
        return 0;
    }

    /**
     * Merges a server reply into the given comment and returns that same object, or null when
     * comment is null. commentItem and comment are one object, so writes through either name reach
     * the caller.
     */
    public static CommentItem fillCommentFromResponse(CommentItem comment, JSONObject jsonObject) {
        CommentItem commentItem = comment;
        if (commentItem == null) {
            return null;
        }
        // Set before any parsing, so it stays set even if the data lookup then throws.
        commentItem.isNewPublish = true;
        try {
            // A reply without a data object throws JSONException, which is rethrown as a
            // RuntimeException to the caller.
            JSONObject data = jsonObject.getJSONObject("data");
            long commentId = StringUtil.getJsonLongOrZero(data, "commentId");
            JSONObject userInfo = data.optJSONObject("userInfo");
            if (userInfo != null) {
                commentItem.user.desc = userInfo.optString("desc");
            }
            commentItem.commentId = commentId;
            // Only when the user's ext info is empty: the self contact's ext info is copied onto
            // the comment, and onto the user too when the comment's userId equals the self
            // contact's id.
            if (TextUtils.isEmpty(commentItem.user.f_userExtInfo)) {
                AppContact app = AppContactManager.getInstance().getMySelfContact();
                if (app != null) {
                    commentItem.f_userExtInfo = app.f_userExtInfo;
                    if (commentItem.user.userId == app.f_userId) {
                        commentItem.user.f_userExtInfo = app.f_userExtInfo;
                    }
                }
            }
            try {
                String commentImages = data.optString("images", "");
                // Images are cleared first and rebuilt from a JSON array string. For example,
                // ["a",""] yields just a. A missing or invalid string leaves the list empty,
                // because the exception is swallowed.
                comment.commentImages.clear();
                JSONArray jsonArray = new JSONArray(commentImages);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String image = jsonArray.optString(i, "");
                    if (!TextUtils.isEmpty(image)) {
                        comment.commentImages.add(image);
                    }
                }
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(comment.timeDesc)) {
                comment.timeDesc = "刚刚";
            }
            long time = StringUtil.getJsonLongOrZero(data, "time");
            // Server time only fills an unset local time: local 0 with server 50 gives 50, while
            // local 7 keeps 7.
            if (commentItem.time <= 0 && time > 0) {
                commentItem.time = time;
            }
        } catch (JSONException e2) {
            throw new RuntimeException(e2);
        }
        return comment;
    }
}
