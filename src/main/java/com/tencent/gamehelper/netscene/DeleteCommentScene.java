/*
 * Sends a delete-comment request for a moment and, on success, removes the comment from the cached
 * feed, saves the feed, posts a deletion event and shows a toast. A constructor builds all
 * parameters once into requestParams, which getRequestParams returns as is, and onNetEnd reads
 * commentId back from that same map. The CommentItem constructor picks a circle, admin or creator
 * deletion mode from the item's flags and clears the flag it used, so those flags are consumed
 * when the scene is built.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 删除评论
 */
public class DeleteCommentScene extends BaseNetScene {

    /**
     * onNetEnd casts the commentId entry back to Long, so any value stored under that key must be
     * a boxed long.
     */
    private Map requestParams = new HashMap();

    private long momentId;
    /**
     * Sent in the deletion event. The CommentItem constructor leaves it at 0 unless one of the
     * role flags is set, in which case it is copied from the comment.
     */
    private long rootCommentId;

    private CommentItem comment;

    public DeleteCommentScene(int gameId, long userId, long momentId, long commentId, long rootCommentId){
        requestParams.put("gameId",gameId);
        requestParams.put("userId",userId);
        requestParams.put("momentId",momentId);
        requestParams.put("commentId", commentId);

        this.momentId = momentId;
        this.rootCommentId = rootCommentId;
    }

    public DeleteCommentScene(int gameId, long userId, long momentId, CommentItem comment) {
        // Starts with commentId 0 and rootCommentId 0. With a null comment the request goes out
        // with commentId 0, and onNetEnd skips the feed update because comment stays null.
        this(gameId, userId, momentId, 0, 0);

        if (comment == null) {
            return;
        }

        requestParams.put("commentId", comment.commentId);

        // Flags are checked in the order circle, admin, creator. Only the first one that is set
        // applies and is reset to false; the others keep their values.
        if (comment.isCircleDel) {
            FeedItem feedItem = FeedManager.getInstance().getItemById(comment.feedId);
            long cleId = 0;
            // cleId is the first entry of the feed's JSON array, e.g. f_feedCleIds "[12,34]" gives
            // 12. A missing feed, empty text, unparsable JSON or a non-positive first value keeps
            // cleId out of the request.
            if (feedItem != null && !TextUtils.isEmpty(feedItem.f_feedCleIds)) {
                try {
                    JSONArray ja = new JSONArray(feedItem.f_feedCleIds);
                    if (ja.length() > 0) {
                        cleId = ja.optLong(0);
                    }
                } catch (Exception ignore) {

                }
            }

            if (cleId > 0) {
                requestParams.put("cleId", cleId);
            }

            comment.isCircleDel = false;
            rootCommentId = comment.rootCommentId;
        } else if (comment.isAdminDel) {
            // The admin and creator modes send an operate value and, when the author is known, the
            // author's user id as cuserId.
            requestParams.put("operate", "admin");
            if (comment.user != null) {
                requestParams.put("cuserId", comment.user.userId);
            }
            comment.isAdminDel = false;
            rootCommentId = comment.rootCommentId;
        } else if (comment.isCreatorDel) {
            requestParams.put("operate", "creator");
            if (comment.user != null) {
                requestParams.put("cuserId", comment.user.userId);
            }

            comment.isCreatorDel = false;
            rootCommentId = comment.rootCommentId;
        }

        this.comment = comment;
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/delcomment";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        if (resultType == 0 && errCode == 0) {
            FeedItem currentFeed = FeedManager.getInstance().getItemById(momentId);
            if (currentFeed == null) {
                return 0;
            }

            // This is the id that was actually sent, which the CommentItem constructor may have
            // replaced.
            long commentId = (Long) requestParams.get("commentId");
            if (comment != null) {
                // Only the CommentItem path updates and persists the cached feed; the id-only
                // constructor just posts the event.
                currentFeed.deleteComment(commentId, comment.rootCommentId, comment.replyTotal);
                FeedStorage.getInstance().addOrUpdate(currentFeed, false);
            }

            FeedComment feedComment = FeedComment.ofFeed(currentFeed, commentId, rootCommentId);
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_COMMENT_DEL, feedComment);
            TGTToast.showToast(MomentStringRes.DELETE_SUCCESS_TOAST);
        } else {
            TGTToast.showToast("" + errMsg);
        }

        return 0;
    }
}
