/*
 * One moment comment or reply: its ids, author (user) and replied-to author (replyUser), text with
 * its links, images, counters kept as the strings the server sends, and the flags the comment
 * menus set. initFromJson reads the plain shape that genJSONObject writes (FeedItem keeps a feed's
 * first comments in that shape), initFromForwardJson a forward row, and initFromUser /
 * initFromReplyUser build a new comment or reply before CommentAddScene sends it.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.flutter.native_event_center.flutter_native_event_center.JsonSerializable;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentItem implements Serializable, JsonSerializable {

    public long commentId;
    public long feedId;
    public int gameId;
    /** The comment this one answers; 0 for a top-level comment. */
    public long replyCommentId;
    /** The top-level comment a reply belongs to. */
    public long rootCommentId;
    public UserInfo user;
    public UserInfo replyUser;
    public String text = "";
    public String links = "";
    public long time;
    public String timeDesc = "";
    public String likeTotal = "0";
    public String replyTotal = "0";
    public int isLike;
    public int isTop;
    public int isBottom;
    public int isEssence;
    public int isRubbish;
    public String beAdopt = "";
    public String beAdoptUrl = "";
    /** Text shown with an adopted answer. */
    public String answerAcceptDesc = "";
    public String godLikeUrl = "";
    public String firstCommentIcon = "";
    public String koIcon = "";
    public String momentListShowCommentIcon = "";
    public String f_userExtInfo = "";
    public ArrayList<String> commentImages = new ArrayList<>();
    public List<CommentItem> replyList = new ArrayList<>();
    /** Set on a comment the user just posted, until the list shows it once. */
    public boolean isNewPublish;
    public boolean isCircleDel;
    public boolean isAdminDel;
    public boolean isCreatorDel;

    public static CommentItem initFromJson(JSONObject json) {
        return initFromJson(json, 0, 0);
    }

    /**
     * rootCommentId is the parent of a reply page (0 for top-level comments, then the json's own
     * rootCommentId counts). whiteStatus comes with the page and is not kept per comment.
     */
    public static CommentItem initFromJson(JSONObject json, long rootCommentId, int whiteStatus) {
        CommentItem item = new CommentItem();
        item.commentId = StringUtil.getJsonLongOrZero(json, "commentId");
        item.feedId = StringUtil.getJsonLongOrZero(json, "momentId");
        if (item.feedId == 0) {
            item.feedId = StringUtil.getJsonLongOrZero(json, "feedId");
        }
        item.gameId = json.optInt("gameId");
        item.replyCommentId = StringUtil.getJsonLongOrZero(json, "replyCommentId");
        item.rootCommentId = rootCommentId != 0 ? rootCommentId : StringUtil.getJsonLongOrZero(json, "rootCommentId");
        item.user = UserInfo.initFromJson(json);
        if (TextUtils.isEmpty(item.user.nickname)) {
            item.user.nickname = json.optString("name");
        }
        if (TextUtils.isEmpty(item.user.avatar)) {
            item.user.avatar = json.optString("icon");
        }
        JSONObject userInfo = json.optJSONObject("userInfo");
        if (userInfo != null) {
            item.user.desc = userInfo.optString("desc");
        }
        if (StringUtil.getJsonLongOrZero(json, "replyUserId") != 0) {
            item.replyUser = UserInfo.initFromReplyJson(json);
        }
        item.text = json.optString("text");
        item.links = json.optString("links");
        item.time = StringUtil.getJsonLongOrZero(json, "time");
        item.timeDesc = json.optString("timeDesc");
        item.likeTotal = json.optString("likeTotal", "0");
        item.replyTotal = json.optString("subCommentTotal", json.optString("replyTotal", "0"));
        item.isLike = json.optInt("isLike");
        item.isTop = json.optInt("isTop");
        item.isBottom = json.optInt("isBottom");
        item.isEssence = json.optInt("isEssence");
        item.isRubbish = json.optInt("isRubbish");
        item.beAdopt = json.optString("beAdopt");
        item.beAdoptUrl = json.optString("beAdoptUrl");
        item.answerAcceptDesc = json.optString("answerAcceptDesc");
        item.godLikeUrl = json.optString("godLikeUrl");
        item.firstCommentIcon = json.optString("firstCommentIcon");
        item.koIcon = json.optString("koIcon");
        item.momentListShowCommentIcon = json.optString("momentListShowCommentIcon");
        item.f_userExtInfo = json.optString("userExtInfo");
        item.readImages(json.opt("images"));
        JSONArray replies = json.optJSONArray("subCommentList");
        if (replies != null) {
            for (int i = 0; i < replies.length(); i++) {
                JSONObject reply = replies.optJSONObject(i);
                if (reply != null) {
                    item.replyList.add(initFromJson(reply, item.commentId, whiteStatus));
                }
            }
        }
        return item;
    }

    /** A forward row: the forwarding moment's id, author and text. */
    public static CommentItem initFromForwardJson(JSONObject json) {
        CommentItem item = new CommentItem();
        item.commentId = StringUtil.getJsonLongOrZero(json, "momentId");
        item.feedId = item.commentId;
        item.gameId = json.optInt("gameId");
        item.user = UserInfo.initFromForwardJson(json);
        item.text = json.optString("text");
        item.links = json.optString("links");
        item.time = StringUtil.getJsonLongOrZero(json, "time");
        item.timeDesc = json.optString("timeDesc");
        item.likeTotal = json.optString("likeTotal", "0");
        item.isLike = json.optInt("isLike");
        return item;
    }

    /** A new top-level comment by user on a moment. */
    public static CommentItem initFromUser(UserInfo user, long feedId, int gameId) {
        CommentItem item = new CommentItem();
        item.user = user;
        item.feedId = feedId;
        item.gameId = gameId;
        item.timeDesc = "刚刚";
        return item;
    }

    /**
     * A new reply by user to comment r. commentId starts as r's id because CommentAddScene sends it
     * as replyCommentId; the reply's own id replaces it once the server answers.
     */
    public static CommentItem initFromReplyUser(UserInfo user, CommentItem r) {
        CommentItem item = new CommentItem();
        item.user = user;
        item.replyUser = r.user;
        item.commentId = r.commentId;
        item.replyCommentId = r.commentId;
        item.rootCommentId = r.rootCommentId != 0 ? r.rootCommentId : r.commentId;
        item.feedId = r.feedId;
        item.gameId = r.gameId;
        item.timeDesc = "刚刚";
        return item;
    }

    private void readImages(Object images) {
        commentImages.clear();
        JSONArray array = null;
        if (images instanceof JSONArray) {
            array = (JSONArray) images;
        } else if (images instanceof String && !TextUtils.isEmpty((String) images)) {
            try {
                array = new JSONArray((String) images);
            } catch (JSONException e) {
                return;
            }
        }
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String image = array.optString(i, "");
            if (!TextUtils.isEmpty(image)) {
                commentImages.add(image);
            }
        }
    }

    /** A comment with neither text nor images has nothing to show. */
    public boolean needShowComment() {
        return !TextUtils.isEmpty(text) || commentImages.size() > 0;
    }

    /** The plain shape initFromJson reads. */
    public JSONObject genJSONObject() {
        JSONObject json = user != null ? user.genJSONObject() : new JSONObject();
        try {
            json.put("commentId", commentId);
            json.put("momentId", feedId);
            json.put("gameId", gameId);
            json.put("replyCommentId", replyCommentId);
            json.put("rootCommentId", rootCommentId);
            if (replyUser != null) {
                json.put("replyUserId", replyUser.userId);
                json.put("replyRoleId", replyUser.roleId);
                json.put("replyNickname", replyUser.nickname);
                json.put("replyAvatar", replyUser.avatar);
                json.put("replyDesc", replyUser.desc);
                json.put("replySex", replyUser.sex);
                json.put("replyColor", replyUser.color);
                json.put("replyJumpType", replyUser.jumpType);
                json.put("replyV", replyUser.vipTips);
                json.put("replyVidUrl", replyUser.vidUrl);
                json.put("replyUserLevel", replyUser.level);
            }
            json.put("text", text);
            json.put("links", links);
            json.put("time", time);
            json.put("timeDesc", timeDesc);
            json.put("likeTotal", likeTotal);
            json.put("subCommentTotal", replyTotal);
            json.put("isLike", isLike);
            json.put("isTop", isTop);
            json.put("isBottom", isBottom);
            json.put("isEssence", isEssence);
            json.put("isRubbish", isRubbish);
            json.put("beAdopt", beAdopt);
            json.put("beAdoptUrl", beAdoptUrl);
            json.put("answerAcceptDesc", answerAcceptDesc);
            json.put("godLikeUrl", godLikeUrl);
            json.put("firstCommentIcon", firstCommentIcon);
            json.put("koIcon", koIcon);
            json.put("momentListShowCommentIcon", momentListShowCommentIcon);
            json.put("userExtInfo", f_userExtInfo);
            json.put("images", new JSONArray(commentImages).toString());
            if (replyList != null && replyList.size() > 0) {
                JSONArray replies = new JSONArray();
                for (CommentItem reply : replyList) {
                    replies.put(reply.genJSONObject());
                }
                json.put("subCommentList", replies);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public JSONObject objectToJson() {
        return genJSONObject();
    }
}
