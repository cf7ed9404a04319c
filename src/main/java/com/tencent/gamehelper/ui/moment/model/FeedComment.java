/*
 * Pairs a feed with one comment, or with a role id and feed id, and serializes the pair as the
 * comment's JSON enriched with target ids. ofComment fills feed and comment; ofFeed fills feed,
 * firstId and secondId and leaves comment null.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.common.log.TLog;
import com.tencent.flutter.native_event_center.flutter_native_event_center.JsonSerializable;
import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief feed和评论的合成对象。
 */
public class FeedComment implements JsonSerializable {

    public long feedId;
    public long firstId;
    public long secondId;

    public FeedItem feed;
    public CommentItem comment;

    public static FeedComment ofComment(FeedItem feed, CommentItem comment) {
        FeedComment feedComment = new FeedComment();
        feedComment.feed = feed;
        feedComment.comment = comment;
        return feedComment;
    }

    public static FeedComment ofFeed(FeedItem feed, long roleId, long feedId) {
        FeedComment feedComment = new FeedComment();
        feedComment.feed = feed;
        feedComment.firstId = roleId;
        feedComment.secondId = feedId;
        return feedComment;
    }

    @Override
    public JSONObject objectToJson() {
        JSONObject jsonObject = comment != null ? comment.objectToJson() : new JSONObject();
        long id = feed != null ? feed.f_feedId : feedId;
        try {
            jsonObject.put("targetId", id);
            jsonObject.put("momentId", id);
            if (comment != null) {
                jsonObject.put("commentId", comment.commentId);
            }
        } catch (JSONException e) {
            TLog.e("FeedComment", "objectToJson: ", e);
        }
        return jsonObject;
    }
}
