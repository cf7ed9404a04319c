/*
 * Database entity for one feed message, carrying the sender's and the reply target's display
 * details, with converters between JSON and its fields. parseJson fills a new instance from a
 * server object, and toJSON writes one out under its own key set. The DBItem overrides tie the
 * instance to the generated table and its row id. Rows are matched by feed id, type and role id.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.utils.UrlUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedMsg extends DBItem implements Serializable {
    private static final long serialVersionUID = -8714703729747755172L;
    /**
     * initAutoDBInfo is given this class and CREATE_TABLE is generated from its result, so both
     * are fixed once the class loads.
     */
    public static DBInfo dbInfo = initAutoDBInfo(FeedMsg.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    /**
     * Starts at -1 until setRowId supplies a row id.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1) public long f_Id = -1;
    public long f_feedId;
    public long f_roleId;
    public long f_userId;
    public long rootCommentId;
    public long f_commentId;
    public String f_roleIcon;
    public String f_vid;
    public String f_name;
    public String f_avatar;
    public int f_sex;
    public String f_nickNameColor;
    public String f_userLevel;
    public String f_vipTips;
    public int f_jumpType;
    public long f_replyRoleId;
    public long f_replyUserId;
    public String f_replyName;
    public String f_replyAvatar;
    public String f_replyVipTips;
    public String f_replyVid;
    public String f_replyNickNameColor;
    public String f_replyUserLevel;
    public int f_replyJumpType;
    public long f_time;
    public int f_type;
    public String f_text;
    public String f_timeDesc;
    public String f_links;
    public String f_momentText;
    public String f_thumbnail;
    public long f_gameId;
    public int type;
    public Object contentForm;

    /**
     * Returns null for null input. Otherwise, absent longs become 0 through getJsonLongOrZero,
     * absent strings become empty through optString, and absent ints become 0 through optInt.
     */
    public static FeedMsg parseJson(JSONObject item) {
        if (item == null)
            return null;

        FeedMsg result = new FeedMsg();
        result.f_feedId = StringUtil.getJsonLongOrZero(item, "momentId");
        result.f_roleId = StringUtil.getJsonLongOrZero(item, "roleId");
        result.f_userId = StringUtil.getJsonLongOrZero(item, "userId");
        // The root comment id comes from the server key oReplyCommentId, not from rootCommentId.
        result.rootCommentId = StringUtil.getJsonLongOrZero(item, "oReplyCommentId");
        result.f_roleIcon = item.optString("roleIcon");
        result.f_name = item.optString("name");
        result.f_avatar = item.optString("avatar");
        result.f_sex = item.optInt("sex");
        result.f_vipTips = item.optString("v");
        // The vid fields are not read from the JSON. They are derived from the avatar URL by
        // UrlUtils.getParamFromUrl with vid, so the avatar must be assigned first.
        result.f_vid = UrlUtils.getParamFromUrl(result.f_avatar, "vid");
        result.f_nickNameColor = item.optString("color");
        result.f_userLevel = item.optString("userLevel");
        result.f_jumpType = item.optInt("jumpType");

        result.f_replyRoleId = StringUtil.getJsonLongOrZero(item, "replyRoleId");
        result.f_replyUserId = StringUtil.getJsonLongOrZero(item, "replyUserId");
        result.f_replyName = item.optString("replyName");
        result.f_replyAvatar = item.optString("replyAvatar");
        result.f_replyVipTips = item.optString("replyV");
        result.f_replyVid = UrlUtils.getParamFromUrl(result.f_replyAvatar, "vid");
        result.f_replyNickNameColor = item.optString("replyColor");
        result.f_replyUserLevel = item.optString("replyUserLevel");
        result.f_replyJumpType = item.optInt("replyJumpType");
        result.f_time = StringUtil.getJsonLongOrZero(item, "time");
        result.f_type = item.optInt("type");
        result.f_text = item.optString("text");
        result.f_timeDesc = item.optString("timeDesc");
        result.f_links = item.optString("links");
        // f_momentText, f_thumbnail, f_gameId, type and contentForm are never filled here and keep
        // their defaults.
        result.f_commentId = StringUtil.getJsonLongOrZero(item, "commentId");
        return result;
    }

    /**
     * The written keys differ from those parseJson reads, for example feedId instead of momentId
     * and nickName instead of name. Passing this output to parseJson therefore leaves f_feedId at
     * 0 and f_name empty.
     */
    public static JSONObject toJSON(FeedMsg item) {
        JSONObject data = new JSONObject();
        try {
            data.put("feedId", item.f_feedId);
            data.put("roleId", item.f_roleId);
            data.put("userId", item.f_userId);
            data.put("rootCommentId", item.rootCommentId);
            data.put("roleIcon", item.f_roleIcon);
            data.put("nickName", item.f_name);
            data.put("avatar", item.f_avatar);
            data.put("sex", item.f_sex);
            data.put("v", item.f_vipTips);
            data.put("vidUrl", item.f_vid);
            data.put("color", item.f_nickNameColor);
            data.put("userLevel", item.f_userLevel);
            data.put("jumpType", item.f_jumpType);

            data.put("replyRoleId", item.f_replyRoleId);
            data.put("replyUserId", item.f_replyUserId);
            data.put("replyNickName", item.f_replyName);
            data.put("replyAvatar", item.f_replyAvatar);
            data.put("replyV", item.f_replyVipTips);
            data.put("replyVidUrl", item.f_replyVid);
            data.put("replyColor", item.f_replyNickNameColor);
            data.put("replyUserLevel", item.f_replyUserLevel);
            data.put("replyJumpType", item.f_replyJumpType);
            data.put("time", item.f_time);
            data.put("type", item.f_type);
            data.put("text", item.f_text);
            data.put("timeDesc", item.f_timeDesc);
            data.put("links", item.f_links);
            data.put("commentId", item.f_commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        // A row is identified by the combination of feed id, message type and role id.
        return new String[]{"f_feedId", "f_type", "f_roleId"};
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }
}
