/*
 * Marks a comment on a moment as the adopted answer. After the server accepts, it flags the
 * comment, copies the server's acceptance text into the cached feed item's first comment, saves
 * the item, shows a toast and posts an adopt event. On failure it only shows the server message or
 * a default one.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdoptCommentScene extends BaseNetScene {
    protected Map params = new HashMap();
    private CommentItem comment = null;

    public AdoptCommentScene(CommentItem comment, long momentId) {
        params.put("cUserId", comment.user.userId);
        params.put("momentId", momentId);
        params.put("commentId", comment.commentId);
        params.put("operator", "creator");
        this.comment = comment;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/adoptcomment";
    }

    /**
     * Only the first entry of the stored comment list is checked, and only when its commentId
     * equals the adopted comment's id; any other layout leaves the text unchanged.
     */
    private void updateCommentAnswer(FeedItem item, JSONObject data) {
        if (item == null || data == null || TextUtils.isEmpty(item.f_commentList)) {
            return;
        }


        JSONObject comment = data.optJSONObject("data");
        if (comment == null) {
            return;
        }

        try {
            JSONArray array = new JSONArray(item.f_commentList);
            if (array.length() > 0) {
                JSONObject firstComment = array.optJSONObject(0);
                // The field named comment is read through this because a local of the same name,
                // the reply's data object, shadows it here.
                if (firstComment != null && JsonUtils.getLongValue(firstComment, "commentId") == this.comment.commentId) {
                    firstComment.put("answerAcceptDesc", comment.optString("answerAcceptDesc", ""));
                }
                // The list is serialised back even when the first comment did not match, which
                // leaves the content the same.
                item.f_commentList = array.toString();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject jsonObject) {
        if (errorType == 0 && errorCode == 0) {
            // The constructor boxed the long momentId into the map, so this cast to Long matches
            // what was stored.
            long momentId = (Long) params.get("momentId");
            FeedItem item = FeedManager.getInstance().getItemById(momentId);
            // A moment that is not in FeedManager's cache gets no local update and no toast,
            // though the server has already accepted.
            if (item == null || comment == null) {
                return 0;
            }

            // The comment is flagged before the feed item is saved and the event is built, so both
            // carry the adopted state.
            comment.beAdopt = "1";
            updateCommentAnswer(item, jsonObject);
            TGTToast.showToast(AppContextHolder.getContext(), "采纳成功");

            FeedStorage.getInstance().addOrUpdate(item, false);
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_COMMENT_ADOPT,
                    FeedComment.ofComment(item, comment));
        } else {
            TGTToast.showToast(AppContextHolder.getContext(), TextUtils.isEmpty(errorMsg) ? "采纳失败" : errorMsg);
        }
        return 0;
    }

    @Override
    public void setCallback(SceneResultListener callback) {
        super.setCallback(callback);
    }

}
