/*
 * Holds one comment row, read from JSON, persisted through DBItem, and carried between screens by
 * Java serialization. JSON comes in two shapes: the one-argument constructor reads one key layout,
 * and parseComment reads a different one for top-level and nested replies. Replies to a comment
 * are stored as raw JSON array text in f_subCommentInfos. joinSubComment and removeSubComment
 * rewrite that text, and getSubCommentList parses its leading entries back into Comment objects.
 * setUserExtInfoAndReturn lazily parses f_userExtInfo into a transient cache and may override
 * f_border, so both parsers call it after setting f_userExtInfo.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.ui.information.comment.span.SpanSpacing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends DBItem implements Serializable {

    /**
     * Table metadata is built once per class from its public f_ fields, and CREATE_TABLE is the
     * SQL produced from that metadata.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(Comment.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    /**
     * f_id is the declared primary key column; neither parser fills it, so it keeps 0 unless set
     * elsewhere.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    public String f_commentId;          //评论id
    public long f_roleId;               //角色id
    public String f_userId;             //用户id
    public long f_iInfoId;              //资讯id
    public String f_parentCommentId;    //父评论id
    public String f_subReplyCommentId;  //子评论id
    /**
     * JSON array text whose entries use the parseComment key layout ("commentId", "message",
     * "parentId" and so on); null or empty means no replies.
     */
    public String f_subCommentInfos;    //子评论信息
    public String f_content;            //评论内容
    public long f_commentTime;          //评论时间
    public String f_userIcon;           //用户头像
    public String f_userName;           //用户名
    public String f_reviewedName;       //被评论人昵称
    public long f_reviewedId;           //被评论人角色id
    public String f_reviewedContent;    //被评论对象的内容
    public long f_replyUserId;          //被回复的评论人id
    public int f_replyVest;             //被回复人的头衔etc
    public String f_replyNickName;      //被回复的评论人昵称
    public long f_replyRoleId;          //被回复的评论角色id
    public String f_replyRoleName;          //被回复的角色名称
    public int f_vest;                  //用户头衔
    public String f_support;            //点赞内容
    public int f_supportColor;          //点赞内容颜色
    public String f_vipTips;            //是否是vip
    public int f_jumpType;
    public String f_userLevel;         //等级
    public int f_goodAmount;            //好评数量                 即评论点赞数量
    public int f_sex;                   //性别
    public boolean f_isGood;            //是否赞过该评论
    /**
     * parseComment sets this to 0 when the comment is sunk, and otherwise to f_isTop, so sinking
     * outranks pinning.
     */
    public int f_type;                  //类型(置顶/沉底相关)
    public String f_targetId;
    public String f_color;              //昵称颜色
    public String f_border;             //边框
    public int f_isNew;                 //是否是新的评论
    public int f_replyJumpType;
    public boolean f_isHotComment;      //是否是热评
    public String f_areaName;           //区服名字
    public String f_serverName;
    public String f_roleName;           //角色名字
    public String f_roleLevel;          //角色等级
    public String f_roleIcon;           //角色头像
    public String f_roleDesc;
    public int f_moreReply;             //是否有更多回复（1 -> 有， 0 -> 没有）
    public String f_roleJob;            //角色职业
    public int f_online;               //是否在线 0 ：离线    1：在线
    public int f_isTop;                 //是否置顶
    public int f_isBottom;              //是否沉底
    public int f_totalReplyNum;         //子评论总数

    /**
     * How many replies getSubCommentList parses; 0 asks for the default count, and the method
     * writes the clamped value back here.
     */
    public int showReplyNum;

    public String f_userExtInfo;            //用户扩展信息
    public float infoScore;
    public List<Comment> subCommentList;
    public int whiteStatus;
    public int heroWeaponNumb;

    public String f_ipAddress;

    public Object extra;

    public Comment() {
    }

    public static Comment parseComment(JSONObject json, int whiteStatus) {
        return parseComment(json, whiteStatus, false);
    }

    /**
     * A null json leaves every field at its Java default.
     */
    public Comment(JSONObject json) {
        if (json == null)
            return;

        this.f_commentId = json.optString("id");
        this.f_content = json.optString("content");
        // "time" is multiplied by 1000 here, while parseComment stores the same key unscaled.
        this.f_commentTime = StringUtil.getJsonLongOrZero(json, "time") * 1000;
        this.f_goodAmount = json.optInt("up");

        this.f_reviewedContent = json.optString("reviewedContent");
        this.f_targetId = json.optString("targetid");
        this.f_isGood = json.optBoolean("isgood");
        this.f_roleDesc = json.optString("roleDesc");
        // "custom" holds JSON as a string, so it is parsed separately; a malformed value only
        // skips the three fields set inside the try.
        String userInfo = json.optString("custom");
        this.whiteStatus = json.optInt("whiteStatus");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject obj = new JSONObject(userInfo);
                this.f_userId = obj.optString("userId", "");
                this.f_reviewedName = obj.optString("replyName");
                this.f_reviewedId = StringUtil.getJsonLongOrZero(obj, "replyRoleId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject userInfoObj = json.optJSONObject("userinfo");
        if (userInfoObj != null) {
            this.f_userIcon = userInfoObj.optString("head");
            this.f_userName = userInfoObj.optString("nick");
            this.f_sex = userInfoObj.optInt("gender");

            // Medals in this layout sit under "userinfo" and use "url" and "description", unlike
            // the "picURL" and "desc" keys read by parseComment; null array entries are skipped.
            JSONArray array = userInfoObj.optJSONArray("xunzhang");
            if (array != null) {
                this.medalInfos = new ArrayList<MedalInfo>();
                for (int j = 0; j < array.length(); j++) {
                    JSONObject medalObj = array.optJSONObject(j);
                    if (medalObj == null) {
                        continue;
                    }
                    MedalInfo medalInfo = new MedalInfo();
                    medalInfo.medalIcon = medalObj.optString("url");
                    medalInfo.medalDesc = medalObj.optString("description");
                    this.medalInfos.add(medalInfo);
                }
            }
        }
        this.f_userExtInfo = json.optString("userExtInfo");
        // Must follow the assignment above, because it parses f_userExtInfo and can replace
        // f_border.
        setUserExtInfoAndReturn();

        this.heroWeaponNumb = json.optInt("weaponNumber");

        this.infoScore = (float) json.optDouble("infoScore");

        this.f_ipAddress = json.optString("ipLocation");
    }

    /**
     * 解析评论数据
     *
     * @param json        评论json
     * @param whiteStatus 白名单状态
     * @param subComment  是否是子评论（决定沉底字段的解析方式）
     * @return 解析出的评论，json为null时返回null
     */
    public static Comment parseComment(JSONObject json, int whiteStatus, boolean subComment) {
        if (json == null) {
            return null;
        }
        Comment comment = new Comment();

        if (json.has("targetid")) {
            comment.f_targetId = json.optString("targetid");
        }

        comment.f_commentId = json.optString("commentId");
        comment.f_content = json.optString("message");
        comment.f_commentTime = StringUtil.getJsonLongOrZero(json, "time");


        comment.f_userName = json.optString("nickname");
        comment.f_userIcon = json.optString("avatar");

        comment.f_subCommentInfos = json.optString("subCommentInfos");


        comment.f_userId = json.optString("userId");
        comment.f_goodAmount = json.optInt("likes");
        // Only an integer 1 counts as liked; any other value or a missing key gives false.
        comment.f_isGood = json.optInt("like") == 1 ? true : false;

        comment.f_roleId = StringUtil.getJsonLongOrZero(json, "roleId");
        comment.f_roleName = json.optString("roleName");
        comment.f_roleLevel = json.optString("level");


        comment.f_areaName = json.optString("areaName");
        comment.f_serverName = json.optString("serverName");
        comment.f_roleJob = json.optString("roleJob");

        comment.f_replyNickName = json.optString("friendNickname");
        comment.f_replyRoleId = StringUtil.getJsonLongOrZero(json, "friendRoleId");
        JSONObject friendInfo = json.optJSONObject("friendInfo");
        if (friendInfo != null) {
            comment.f_replyUserId = StringUtil.getJsonLongOrZero(friendInfo, "userId");
            comment.f_replyVest = friendInfo.optInt("vest");
            comment.f_replyJumpType = friendInfo.optInt("jumpType");
        }
        comment.f_parentCommentId = json.optString("parentId");
        comment.f_moreReply = json.optInt("more");
        comment.f_iInfoId = StringUtil.getJsonLongOrZero(json, "iInfoId");

        comment.f_subReplyCommentId = json.optString("replyCommentId");
        comment.f_sex = json.optInt("sex");
        // Every parsed comment is marked new; nothing in this class ever clears the flag.
        comment.f_isNew = 1;
        comment.f_support = json.optString("support");

        comment.f_supportColor = json.optInt("supportColor");
        comment.f_vipTips = json.optString("v");
        comment.f_color = json.optString("color");
        comment.f_border = json.optString("border");
        comment.f_vest = json.optInt("vest");
        comment.f_userLevel = json.optString("userLevel");
        comment.f_roleDesc = json.optString("roleDesc");
        comment.f_online = json.optInt("online");
        comment.f_jumpType = json.optInt("jumpType");
        comment.whiteStatus = whiteStatus;
        comment.f_userExtInfo = json.optString("userExtInfo");
        // Runs after the "border" key is read at the line above it, so a non-empty privilege icon
        // from userExtInfo wins over it.
        comment.setUserExtInfoAndReturn();

        JSONArray jsonArray = json.optJSONArray("xunzhang");
        if (jsonArray != null) {
            comment.medalInfos = new ArrayList<MedalInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                MedalInfo medalInfo = new MedalInfo();
                medalInfo.medalIcon = item.optString("picURL");
                medalInfo.medalDesc = item.optString("desc");

                comment.medalInfos.add(medalInfo);
            }
        }

        comment.heroWeaponNumb = json.optInt("weaponNumber");
        comment.infoScore = (float) json.optDouble("infoScore");
        // Replies carry sinking as an int "isBottom", while top-level comments carry a boolean
        // "bottom"; both end as 0 or 1.
        if(subComment){
            comment.f_isBottom = json.optInt("isBottom", 0);
        }else{
            comment.f_isBottom = json.optBoolean("bottom", false) ? 1 : 0;
        }
        comment.f_isTop = json.optBoolean("top", false) ? 1 : 0;
        // Example: top=true and bottom=true give f_isTop 1, f_isBottom 1 and f_type 0; top=true
        // alone gives f_type 1.
        if(comment.f_isBottom > 0){
            comment.f_type = 0;
        }else{
            comment.f_type = comment.f_isTop;
        }
        comment.f_ipAddress = json.optString("ipLocation");
        return comment;
    }

    /**
     * Returns null when there is no reply text, and otherwise parses the first showReplyNum
     * entries with parseComment(subComment=true). As a side effect it sets f_totalReplyNum to the
     * array length and fixes showReplyNum in place. Example: 3 stored replies with showReplyNum 8
     * give a total of 3, a showReplyNum of 3 and 3 parsed replies. If the text is not a JSON
     * array, the exception is swallowed and an empty list is returned.
     */
    public static List<Comment> getSubCommentList(Comment comment) {
        if (TextUtils.isEmpty(comment.f_subCommentInfos)) {
            return null;
        }
        List<Comment> commentList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(comment.f_subCommentInfos);
            comment.f_totalReplyNum = array.length();
            if (comment.showReplyNum == 0) {
                comment.showReplyNum = SpanSpacing.getSmallSpacing();
            }

            if (comment.showReplyNum > array.length()) {
                comment.showReplyNum = array.length();
            }
            // A non-object entry makes optJSONObject return null, which parseComment turns into a
            // null element in the list.
            for (int i = 0; i < comment.showReplyNum; i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                Comment subComment = parseComment(jsonObject, comment.whiteStatus, true);
                commentList.add(subComment);
            }
        } catch (Exception e) {
        }
        return commentList;
    }


    /**
     * Copies the whole object graph by writing it with Java serialization and reading it back, so
     * nested lists are copied rather than shared. The transient userExtInfo cache is not copied,
     * so the copy re-parses f_userExtInfo on its next setUserExtInfoAndReturn call. Any failure,
     * including a non-serializable value in extra, is printed and yields null.
     */
    public Object deepClone() {
        // 1.将对象写到流里，再从流里读出来
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = null;
        try {
            oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            // 2.从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            try {
                return oi.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                oi.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (oo != null) {
                try {
                    oo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return 0;
    }

    @Override
    public void setRowId(long rowId) {

    }

    @Override
    public String[] getWhereArgs() {
        // Returns the column name itself, not its value.
        return new String[]{"f_commentId"};
    }

    /**
     * Fixed so that serialized bytes stay readable while the field layout still matches.
     */
    private static final long serialVersionUID = -1834377115069491270L;
    public ArrayList<MedalInfo> medalInfos;


    /**
     * Transient, so it is left out of Java serialization and of the Gson output in toString; it is
     * rebuilt on demand.
     */
    private transient JSONObject userExtInfo;

    /**
     * Parses f_userExtInfo only while the cache is empty, so later changes to f_userExtInfo are
     * ignored once parsing has succeeded. After a parse failure the cache stays null, and the next
     * call tries again. f_border changes only when UserProfile reports a non-empty privilege icon.
     */
    public JSONObject setUserExtInfoAndReturn() {
        if (userExtInfo == null && !TextUtils.isEmpty(f_userExtInfo)) {
            try {
                userExtInfo = new JSONObject(f_userExtInfo);
                String border = UserProfile.getPrivilegeIcon(userExtInfo);
                if (!TextUtils.isEmpty(border)) {
                    f_border = border;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userExtInfo;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }

    /**
     * Prepends the reply, so the newest one comes first and is what getSubCommentList shows first.
     * Keys match those parseComment reads, so the entry can be parsed back. If the existing text
     * is not a JSON array, the JSONException is printed and f_subCommentInfos keeps its old value.
     */
    public void joinSubComment(Comment comment){
        JSONObject object = new JSONObject();
        try {
            object.put("roleId", comment.f_roleId);
            object.put("userId", comment.f_userId);
            object.put("message", comment.f_content);
            object.put("friendUserId", comment.f_replyUserId);
            object.put("parentId", comment.f_parentCommentId);
            object.put("commentId", comment.f_commentId);
            object.put("iInfoId", comment.f_iInfoId);
            object.put("nickname", comment.f_userName);
            object.put("friendRoleId", comment.f_replyRoleId);
            object.put("friendNickname", comment.f_replyNickName);
            object.put("replyCommentId", comment.f_subReplyCommentId);

            JSONArray array;
            if(TextUtils.isEmpty(f_subCommentInfos)){
                array = new JSONArray();
            }else{
                array = new JSONArray(f_subCommentInfos);
            }
            JSONArray newArray = new JSONArray();
            newArray.put(object);
            for(int i = 0; i < array.length(); i++){
                newArray.put(array.optJSONObject(i));
            }
            f_subCommentInfos = newArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every entry whose "commentId" equals the argument, so duplicates all go; an empty id
     * changes nothing. Unparseable existing text leaves the field unchanged.
     */
    public void removeSubComment(String commentId){
        if(TextUtils.isEmpty(commentId)){
            return;
        }
        try {
            JSONArray array;
            if(TextUtils.isEmpty(f_subCommentInfos)){
                array = new JSONArray();
            }else{
                array = new JSONArray(f_subCommentInfos);
            }

            JSONArray newArray = new JSONArray();
            for (int i = 0; i < array.length(); i++){
                JSONObject object = array.optJSONObject(i);
                String id = object != null ? object.optString("commentId") : null;
                if(commentId.equals(id)){
                    continue;
                }
                newArray.put(object);
            }

            f_subCommentInfos = newArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
