/*
 * Holds one feed post both as a database row (a DBItem whose f_ fields are columns, matched on
 * f_feedId) and as a view model. initFromJson copies a server JSON object into flat fields,
 * keeping likes, comments, forwards and topics as raw JSON text. parseFeedData then turns that
 * text into likeItems, forwardItems, commentItems, topicItems and the content, label, vote, score
 * and forward objects. The like and comment edit methods change the raw text and the string
 * counters in place, so parseFeedData must run again before the object lists show those edits.
 * setAlter copies field groups from another instance, and objectToJson returns the original JSON
 * or rebuilds one under the keys initFromJson reads.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.flutter.native_event_center.flutter_native_event_center.JsonSerializable;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.circle.CircleItemData;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.LikeItem;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment.model.MomentScore;
import com.tencent.gamehelper.ui.moment2.feed.FeedContentHelper;
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedItemInfo;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.view.maketeam.MakeTeamInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so the transient fields (voteInfo, scoreForm, makeTeamInfo, userExtInfo, extra,
 * originJson) are dropped when an instance is serialized and have to be rebuilt through
 * parseFeedData or setUserExtInfoAndReturn afterwards; objectToJson then builds one from fields.
 */
public class FeedItem extends DBItem implements IMomentFeedItem, FeedItemInfo, Serializable, JsonSerializable {

    /**
     * Values of f_canAdd that canAddFriend tests; initFromJson and updateFromParams set f_canAdd
     * to -1 when the canAdd key is absent, a third value these constants do not name.
     */
    public static final int CAN_ADD_FRIEND_FALSE = 0;
    public static final int CAN_ADD_FRIEND_TRUE = 1;
    public static final String COMMENTBTN = "commentBtn";
    public static final String FORWARDBTN = "forwardBtn";
    public static final String LIKEBTN = "likeBtn";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";

    /**
     * Local row id, -1 until setRowId assigns one; it is the primary key column, while
     * getWhereArgs names f_feedId as the column rows are matched on.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;

    public String f_name;
    public int f_gameId;
    public int f_sex;
    public String f_icon;
    public String f_border;
    public String f_vipTips;
    public String f_nickNameColor;
    public String f_userLevel;
    public int f_jumpType;
    public int f_canAdd; // 是否能添加朋友 0为不能 1为能
    public String f_secret; // 是不是心事贴
    public String f_relDesc;
    public long f_feedId;
    public long f_userId;
    public long f_version;
    public long f_roleId;
    public int f_dataSrc;
    public int f_type;
    public String f_content;
    public long f_time;
    public String f_timeDesc;
    /**
     * The list fields hold raw JSON array text and the Total fields hold counts as strings; the
     * edit methods only change a total when it is an integer string, and leave any other text as
     * it is.
     */
    public String f_likeList;
    public String f_likeTotal;
    public int f_isLike;
    public int f_readed;
    public String f_commentList;
    public String f_commentTotal;
    public String f_source; // 发表来源
    public String f_links; // 当前朋友圈动态的辅助链接
    public int f_onlineStatus; // 在线状态
    public String f_offlineTimeStr;
    public String f_forwardTotal;
    public String f_forwardList;
    public String f_forwardFeed;
    public String f_label;
    public String f_playNum;
    public String f_topic;
    public String f_shareUrl;
    public String f_score;
    public String f_userExtInfo;
    public int f_isShowGZ;
    public int isFromRecommend;
    public String recommandId;  // 推荐文box推荐id
    public String recommandModel;  // 推荐文box模型
    public String recommandAlg;  // 推荐文box算法
    public String recommandParm;  // 推荐文box数据
    public String postback;
    public String f_cfUccMapId = "";    //区id
    public String f_desc;
    public String f_medalsJson;
    public int f_refinement = 0; // 是否被标记为精华贴
    public String f_corner;
    public String f_text;
    public String f_attributeIcon; // 角标icon
    /**
     * Built by FeedContentHelper in parseFeedData; contentForm is only built while still null, so
     * a value copied in by setEditFeedInfo survives a later parse.
     */
    public Object contentForm;
    public Object labelForm;
    public String feedLabels;
    public int f_firstCommentNum;    //提问和回答类型，表示回答数
    public int f_isTop; // 1：圈内置顶 0：不置顶
    public int f_isclubTop; // 1：公会置顶
    public int f_circle_recom; // 1：圈内推荐 0：不推荐
    public int f_currentgameid;
    public int f_recommand; // 是否是推荐文
    public int f_isBottom; // 后端设置是否吐底 1：吐底 0：不吐底
    public int f_canReccoment;//是否可以设置推荐帖 1：可以 0：不可以
    public int f_canSort;//是否可以排序 1：可以 0：不可以
    public String f_feedCircles; // 帖子所在圈信息，json数组
    public String f_feedCleIds; // 帖子所在圈ids
    /**
     * Filled from f_feedCircles by transCircleInfo inside initFromJson; null when that text is
     * empty or fails to parse.
     */
    public List<CircleItemData> circleInfoList = null;
    public String circleNamePos = "";
    public String f_qaLabels; // 提问贴定制：标签信息
    public String f_title; // 文章类型文章标题
    public int f_textLineNum;     // 正文文字显示行数
    public String f_lotteryId; // 抽奖id
    public int f_lotteryJoinNum; // 抽奖参与人数
    public int f_topicStyle; // 话题样式

    public String f_momentVoteInfo;
    public String f_momentMakeTeamInfo;

    /**
     * Object views of the raw list text, filled by the parse methods; the constructor makes them
     * non-null so those methods can clear them without a null check.
     */
    public List<LikeItem> likeItems;
    public List<LikeItem> forwardItems;
    public List<CommentItem> commentItems;
    public List<TopicItem> topicItems;
    /**
     * The forwarded post, built and fully parsed from f_forwardFeed by initForward; null when
     * there is none or its text is not valid JSON.
     */
    public FeedItem forwardFeed;
    public transient Pair<VoteListInfoBean, List<VoteBean>> voteInfo; // 投票信息

    public transient MomentScore scoreForm;                   //  评分贴
    public transient MakeTeamInfo makeTeamInfo;     //  组队信息

    /**
     * Set by initFromJson and returned as is by objectToJson; later field edits are not written
     * back into it, and only setEditFeedInfo replaces it, with the other item's JSON.
     */
    public transient JSONObject originJson;  // 最外层曾没有任何字段缺失的原始数据

    // 精品曝帖中需要显示关注按钮的情况
    public boolean showFollowedButton;
    public ArrayList<String> interactBtns = new ArrayList<>();

    public String viewTotal = "";

    public CommentItem relCommentInfo;

    private static final String TAG = "FeedItem";

    public boolean isNewPublish;

    public int isMomentToInfo;        // 是否是资讯神贴，1：是，0：否

    public String publishSource;    // 发送贴子来源

    public String tag_content = "";

    /**
     * Cached parse of f_userExtInfo, built once by setUserExtInfoAndReturn; stays null while
     * f_userExtInfo is empty or invalid.
     */
    private transient JSONObject userExtInfo; //f_userExtInfo的json对象

    /**
     * Free-form map for callers; being transient, its contents are lost when the item is
     * serialized.
     */
    public transient Map<String,Object> extra = new HashMap<>();

    public FeedItem() {
        this.likeItems = new ArrayList<>();
        this.forwardItems = new ArrayList<>();
        this.commentItems = new ArrayList<>();
        this.topicItems = new ArrayList<>();
    }

    /**
     * Table description built once from this class by initAutoDBInfo and shared by every instance
     * through getDBInfo; CREATE_TABLE is the create statement derived from it.
     */
    public static DBInfo dbInfo = initAutoDBInfo(FeedItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(FeedItem.dbInfo);

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * Raises the counters and saves the row through FeedStorage without touching f_commentList.
     * The total is only raised when f_commentTotal is an integer string, e.g. "12" becomes "13". A
     * top-level answer (replyId 0) on a question post also raises f_firstCommentNum.
     */
    public void addComment(long commentId, long replyId) {
        if (StringUtil.isIntegerString(f_commentTotal)) {
            long curCommentNum = StringUtil.parseLongSafe(f_commentTotal);
            curCommentNum++;
            f_commentTotal = curCommentNum + "";
        }
        if (isQAType() && replyId == 0){
            f_firstCommentNum++;
        }
        FeedStorage.getInstance().addOrUpdate(this, false);
    }

    /**
     * Returns null both for empty input and for text that is not a JSON object, logging only the
     * second case.
     */
    public static FeedItem initFromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return initFromJson(new JSONObject(json));
            } catch (JSONException e) {
                TLog.e("", "initFromJson String parse json error");
            }
        }
        return null;
    }

    /**
     * Never returns null: missing keys fall back to the opt defaults (empty string or 0), except
     * canAdd and online, which default to -1, and textLineNum, which defaults to 2. The object
     * lists stay empty until parseFeedData runs.
     */
    public static FeedItem initFromJson(JSONObject json) {
        FeedItem item = new FeedItem();

        item.originJson = json;

        item.viewTotal = json.optString("viewTotal");
        item.f_cfUccMapId = json.optString("CFUCCMapId");
        item.f_feedId = StringUtil.getJsonLongOrZero(json, "momentId");
        item.f_gameId = json.optInt("gameId");
        item.f_userId = StringUtil.getJsonLongOrZero(json, "userId");
        item.f_version = StringUtil.getJsonLongOrZero(json, "version");
        item.f_roleId = StringUtil.getJsonLongOrZero(json, "roleId");

        item.f_name = json.optString("name");
        item.f_sex = json.optInt("sex");
        item.f_dataSrc = json.optInt("dataSrc");
        item.f_desc = json.optString("desc");
        item.f_icon = json.optString("icon");
        item.f_border = json.optString("border");
        item.f_vipTips = json.optString("v");
        item.f_nickNameColor = json.optString("color");
        item.f_userLevel = json.optString("userLevel");
        item.f_jumpType = json.optInt("jumpType");
        item.f_canAdd = json.optInt("canAdd", -1);
        item.f_secret = json.optString("secret");
        item.f_relDesc = json.optString("relDesc");
        item.f_source = json.optString("source");
        item.f_type = json.optInt("type");
        item.f_text = json.optString("text");
        item.f_corner = json.optString("corner");
        item.f_attributeIcon = json.optString("attributeIcon");
        item.f_content = json.optString("content");
        item.f_time = StringUtil.getJsonLongOrZero(json, "time");
        item.f_timeDesc = json.optString("timeDesc");
        item.f_likeList = json.optString("likeList");
        item.f_likeTotal = json.optString("likeTotal");
        item.f_isLike = json.optInt("isLike");
        item.f_commentList = json.optString("commentList");
        item.f_commentTotal = json.optString("commentTotal");
        item.f_links = json.optString("links");
        item.f_onlineStatus = json.optInt("online", -1);
        item.f_offlineTimeStr = json.optString("offlineTime");
        item.f_forwardTotal = json.optString("forwardTotal");
        item.f_forwardList = json.optString("forwardList");
        item.f_forwardFeed = json.optString("oForwardMoment");
        item.f_label = json.optString("label");
        item.f_playNum = json.optString("playNum");
        item.f_topic = json.optString("topic");
        item.f_shareUrl = json.optString("shareUrl");
        item.f_score = json.optString("score");
        item.f_userExtInfo = json.optString("userExtInfo");
        // Runs after f_userExtInfo and f_border are read, because it may overwrite the border just
        // read with a privilege icon taken from the ext info.
        item.setUserExtInfoAndReturn();
        item.f_isShowGZ = json.optInt("isShowGZ", 0);
        item.isFromRecommend = json.optInt("isFromRecommend");
        item.f_refinement = json.optInt("markType");
        // Stored as text only when xunzhang is a JSON array; otherwise f_medalsJson stays null and
        // getMedalInfos returns null.
        JSONArray jsonArray = json.optJSONArray("xunzhang");
        if (jsonArray != null) {
            item.f_medalsJson = jsonArray.toString();
        }
        item.feedLabels = json.optString("labels");
        item.f_firstCommentNum = json.optInt("firstCommentNum", 0);
        item.f_isTop = json.optInt("cleReco");
        item.f_circle_recom = json.optInt("recommendInCle");
        item.f_currentgameid = json.optInt("currentGameId", 0);
        // A corner of "reco" forces f_recommand to 1 whatever isReco holds; any other corner takes
        // isReco, or 0 if it is absent.
        if ("reco".equals(item.f_corner)) {
            item.f_recommand = 1;
        } else {
            item.f_recommand = json.optInt("isReco");
        }
        item.f_isBottom = json.optInt("bottomFlag", 0);
        item.f_feedCircles = json.optString("cleInfos");
        item.circleInfoList = transCircleInfo(item.f_feedCircles);
        item.f_feedCleIds = json.optString("cleIds");
        item.f_momentVoteInfo = json.optString("momentVoteInfo");
        item.f_momentMakeTeamInfo = json.optString("activityInfo");
        // makeTeamInfo is parsed only for a non-empty activityInfo and stays null otherwise.
        if (!TextUtils.isEmpty(item.f_momentMakeTeamInfo)) {
            item.makeTeamInfo = MakeTeamInfo.Companion.parse(item.f_momentMakeTeamInfo);
        }

        // 是否显示关注按钮
        item.f_isShowGZ = item.f_canAdd < 0 ? 0 : 1;

        // 是否有relComment字段
        JSONObject rec = json.optJSONObject("relComment");
        // relCommentInfo stays null unless relComment is a JSON object.
        if (rec != null) {
            item.relCommentInfo = CommentItem.initFromJson(rec);
        }

        item.f_title = json.optString("title");
        item.f_qaLabels = json.optString("qaLabels");
        // Clamped to 1..10 with 2 as the fallback: a missing key, 0, -3 or 11 all give 2, while 7
        // is kept.
        item.f_textLineNum = json.optInt("textLineNum", 2);
        if (item.f_textLineNum <= 0 || item.f_textLineNum > 10) {
            item.f_textLineNum = 2;
        }

        item.f_lotteryId = json.optString("lottery");
        item.isMomentToInfo = json.optInt("jingXuanInfo", 0);
        item.f_lotteryJoinNum = json.optInt("lotteryJoinNum", 0);

        item.f_topicStyle = json.optInt("topicStyle", 0);

        return item;
    }

    @Override
    public String[] getWhereArgs() {
        // Makes f_feedId, not the f_Id row id, the column this row is matched on in storage.
        return new String[] {"f_feedId"};
    }

    /**
     * Removes the comment with commentId from the cached f_commentList and lowers the counters;
     * commentItems is not rebuilt here. rootId is the parent of a deleted reply, and replyNumber
     * is the number of replies removed along with the comment.
     */
    public void deleteComment(long commentId, long rootId, String replyNumber) {
        JSONArray commentList = null;
        try {
            commentList = TextUtils.isEmpty(f_commentList) ? new JSONArray() : new JSONArray(f_commentList);
            JSONArray newArr = new JSONArray();
            // 刷新评论列表
            for (int i = 0; i < commentList.length(); i++) {
                JSONObject comment = commentList.getJSONObject(i);
                long cId = StringUtil.getJsonLongOrZero(comment, "commentId");

                if (cId == rootId) {
                    try {
                        // A missing subCommentTotal reads as -1 and is left alone; a positive one
                        // drops by one and is written back as a string.
                        int subCommentTotal = comment.optInt("subCommentTotal", -1);

                        if (subCommentTotal > 0) {
                            subCommentTotal -= 1;
                            comment.put("subCommentTotal", String.valueOf(subCommentTotal));
                        }
                    } catch (Exception e) {
                    }
                }

                // Tested after the root adjustment; every entry that is not the deleted one is
                // copied into the new array in its original order.
                if (cId == commentId) {
                    continue;
                }
                newArr.put(comment);
            }
            f_commentList = newArr.toString();
            // 按删除数量递减，不小于0
            if (StringUtil.isIntegerString(f_commentTotal) && StringUtil.isIntegerString(replyNumber)) {
                long curCommentNum = StringUtil.parseLongSafe(f_commentTotal);
                curCommentNum = Math.max(0, curCommentNum - 1 - StringUtil.parseLongSafe(replyNumber));
                f_commentTotal = curCommentNum + "";
            }
            // On a question post the answer count drops by one for a top-level deletion, floored at 0.
            if (isQAType() && (rootId == 0 || rootId == commentId)){
                f_firstCommentNum = Math.max(0,f_firstCommentNum - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isLike 0 means unlike and any other value means like. Unlike drops every entry whose userId
     * matches, so duplicates all go; like appends a new entry without checking for one already
     * present. f_likeTotal moves by one in the matching direction.
     */
    public void addOrRemoveLike(int isLike, long userId, long roleId, String name) {
        try {
            JSONArray likeList = null;
            if (!TextUtils.isEmpty(f_likeList)) {
                likeList = new JSONArray(f_likeList);
            }
            if (isLike == 0) {
                // 取消赞
                JSONArray newArr = new JSONArray();
                for (int i = 0; likeList != null && i < likeList.length(); i++) {
                    JSONObject role = likeList.getJSONObject(i);
                    long lUserId = StringUtil.getJsonLongOrZero(role, "userId");
                    if (lUserId != userId) {
                        newArr.put(role);
                    }
                }
                f_likeList = newArr.toString();
            } else {
                // 添加赞
                JSONObject role = new JSONObject();
                role.put("roleId", roleId);
                role.put("userId", userId);
                role.put("name", name);
                if (likeList == null) {
                    likeList = new JSONArray();
                }
                likeList.put(role);
                f_likeList = likeList.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        f_isLike = isLike;
        if (StringUtil.isIntegerString(f_likeTotal)) {
            long curLikeNum = StringUtil.parseLongSafe(f_likeTotal);
            // Example: "5" becomes "6" on like and "4" on unlike, while "0" stays "0" on unlike.
            curLikeNum = Math.max((isLike == 0 ? -1 : 1) + curLikeNum, 0);
            f_likeTotal = curLikeNum + "";
        }

        // A total that reads as 0 or less forces f_isLike back to 0, even right after a like.
        int likeNum = NumberUtils.parseIntOrDefault(f_likeTotal, 0);
        if (likeNum <= 0) {
            f_isLike = 0;
        }
    }

    /**
     * Overwrites author, counter and display fields under the same keys initFromJson uses; absent
     * keys reset fields to empty, 0 or -1 instead of keeping old values. Version, raw lists and
     * content are left to updateFromContent.
     */
    public void updateFromParams(JSONObject params) {
        f_name = params.optString("name");
        f_sex = params.optInt("sex");
        f_icon = params.optString("icon");
        f_border = params.optString("border");
        f_vipTips = params.optString("v");
        f_nickNameColor = params.optString("color");
        f_userLevel = params.optString("userLevel");
        f_canAdd = params.optInt("canAdd", -1);
        f_desc = params.optString("desc");
        f_likeTotal = params.optString("likeTotal");
        f_isLike = params.optInt("isLike");
        f_commentTotal = params.optString("commentTotal");
        f_time = StringUtil.getJsonLongOrZero(params, "time");
        f_corner = params.optString("corner");
        f_attributeIcon = params.optString("attributeIcon");
        f_timeDesc = params.optString("timeDesc");
        f_relDesc =params.optString("relDesc");
        f_onlineStatus = params.optInt("online", -1);
        f_offlineTimeStr = params.optString("offlineTime");
        f_forwardTotal = params.optString("forwardTotal");
        f_label = params.optString("label");
        f_playNum = params.optString("playNum");
        f_forwardFeed = params.optString("oForwardMoment");
        f_topic = params.optString("topic");
        f_isShowGZ = params.optInt("isShowGZ",0);
        f_currentgameid = params.optInt("currentGameId", 0);
        // As in initFromJson, f_medalsJson keeps its old value when xunzhang is not an array.
        JSONArray jsonArray = params.optJSONArray("xunzhang");
        if (jsonArray != null) {
            f_medalsJson = jsonArray.toString();
        }

        // 设置是否展示“关注”按钮。
        f_isShowGZ = 0 <= f_canAdd ? 1 : 0;
    }

    /**
     * Parses the forwarded post from f_forwardFeed and runs parseFeedData on it, so a forward
     * inside a forward is parsed the same way; returns null for empty or invalid text.
     */
    private FeedItem initForward(FeedItem currentFeedItem) {
        FeedItem sourceData;
        if (TextUtils.isEmpty(currentFeedItem.f_forwardFeed)) {
            return null;
        }
        try {
            sourceData = initFromJson(new JSONObject(currentFeedItem.f_forwardFeed));
            sourceData.parseFeedData();
        } catch (JSONException e) {
            TLog.printStackTrace(e);
            sourceData = null;
        }
        return sourceData;
    }

    /**
     * updateFromParams runs first, then version and the raw lists are replaced; content is
     * replaced only when non-empty, so an update without content keeps the current body.
     */
    public void updateFromContent(JSONObject params) {
        updateFromParams(params);
        f_version = StringUtil.getJsonLongOrZero(params, "version");
        f_likeList = params.optString("likeList");
        f_commentList = params.optString("commentList");
        f_forwardList = params.optString("forwardList");
        String content = params.optString("content");
        if (!TextUtils.isEmpty(content)) {
            f_content = content;
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id:").append(getFeedId()).append(" userId:").append(f_userId)
                .append(" circleIds:").append(f_feedCleIds)
                .append(" text:").append(f_text).append(" content:").append(f_content);
        return buffer.toString();
    }

    /**
     * Applies a follow-state change to this post only when userId matches the author, returning
     * true only then. follow 1 sets f_canAdd to 0 with the button shown; follow 0 sets f_canAdd to
     * 1 with the button shown if f_isShowGZ is 1, otherwise f_canAdd 0 with the button hidden.
     */
    @Override
    public boolean updateFollowState(JSONObject json) {
         // A null or empty object changes nothing and returns false.
         if (json != null && json.length() >=1) {
            long userId = json.optLong("userId");
            int follow = json.optInt("follow") == 1 ? 1 : 0;
            json.optBoolean("showFollowedButton", true);
            if (this.f_userId == userId) {
                if (follow != 0) {
                    this.f_canAdd = 0;
                    this.showFollowedButton = true;
                } else if (follow == 0 && this.f_isShowGZ == 1) {
                    this.f_canAdd = 1;
                    this.showFollowedButton = true;
                } else {
                    this.f_canAdd = 0;
                    this.showFollowedButton = false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * True only when both a lottery id and links are present.
     */
    public boolean isLottery() {
        return !TextUtils.isEmpty(f_lotteryId) && !TextUtils.isEmpty(f_links);
    }

    /**
     * Reads the second underscore-separated part of the lottery id as an end time in seconds and
     * compares it with server time in milliseconds divided by 1000. Example: "abc_100" counts as
     * ended once server time passes 100 seconds; an id with no underscore or an end of 0 never
     * ends.
     */
    public boolean isLotteryEnd() {
        if (TextUtils.isEmpty(f_lotteryId)) {
            return false;
        }

        String[] lotteryParts = f_lotteryId.split("_");
        if (lotteryParts.length < 2) {
            return false;
        }
        long endTime = Long.parseLong(lotteryParts[1]);

        return endTime > 0 && (ServerTimeUtils.currentServerTimeMillis() / 1000) > endTime;
    }

    public boolean isQAType(){
        // Types 12 and 13 are the ones whose top-level comments also count in f_firstCommentNum.
        return f_type == 13 || f_type == 12;
    }

    /**
     * Cuts the cached like and comment lists to at most one page each. A total that is not an
     * integer counts as page size + 1, so the list is still cut. Example: likePageCount 3 with
     * likeTotal "5" keeps the first 3 entries, while likeTotal "2" leaves the list as is.
     */
    public void refreshDisplayData(int likePageCount, int commentPageCount) {
        try {
            long lCount = StringUtil.isIntegerString(f_likeTotal) ? StringUtil.parseLongSafe(f_likeTotal) : likePageCount + 1;
            if(lCount > likePageCount) {
                JSONArray likeArray = new JSONArray(f_likeList);
                JSONArray newLikeArray = new JSONArray();
                for(int i = 0; i < likeArray.length() && i < likePageCount; i++) {
                    JSONObject role = likeArray.getJSONObject(i);
                    newLikeArray.put(role);
                }
                f_likeList = newLikeArray.toString();
            }

            lCount = StringUtil.isIntegerString(f_commentTotal) ? StringUtil.parseLongSafe(f_commentTotal) : commentPageCount + 1;
            if(lCount > commentPageCount) {
                JSONArray commentArray = new JSONArray(f_commentList);
                JSONArray newCommentArray = new JSONArray();
                for(int i = 0; i < commentArray.length() && i < commentPageCount; i++) {
                    JSONObject comment = commentArray.getJSONObject(i);
                    newCommentArray.put(comment);
                }
                f_commentList = newCommentArray.toString();
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    /**
     * A top-level comment (replyCommentId 0) is put first in f_commentList; a reply is not added
     * to the list but raises its root comment's subCommentTotal. commentId is written into the
     * passed item, so the caller's object changes too.
     */
    public void addComment(long commentId, CommentItem curCommentItem) {
        JSONArray comments;
        try {
            if (TextUtils.isEmpty(f_commentList)) {
                comments = new JSONArray();
            } else {
                comments = new JSONArray(f_commentList);
            }
            JSONObject comment;
            int length = comments.length();
            curCommentItem.commentId = commentId;
            JSONArray newComments = new JSONArray();
            // 非回复类评论加入列表开头
            if (curCommentItem.replyCommentId == 0) {
                comment = curCommentItem.genJSONObject();
                newComments.put(comment);
            }

            for (int i = 0; i < length; i++) {
                Object opt = comments.opt(i);
                if(opt instanceof JSONObject && ((JSONObject)opt).optLong("commentId", -1) == curCommentItem.rootCommentId){
                    try {
                        int subCommentTotal = ((JSONObject)opt).optInt("subCommentTotal", -1);
                        // A missing subCommentTotal reads as -1 and stays absent; 0 becomes "1".
                        if (subCommentTotal >= 0){
                            ((JSONObject)opt).put("subCommentTotal", String.valueOf(subCommentTotal + 1));
                        }
                    }catch (Exception e){
                    }
                }
                newComments.put(opt);
            }
            if (StringUtil.isIntegerString(f_commentTotal)) {
                long curCommentNum = StringUtil.parseLongSafe(f_commentTotal);
                f_commentTotal = "" + (curCommentNum + 1);
            }

            if (isQAType() && curCommentItem.replyCommentId == 0){
                f_firstCommentNum++;
            }

            // Assigned only once the loop has finished, so when the old list fails to parse,
            // f_commentList keeps its previous text.
            f_commentList = newComments.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies field groups from another item chosen by source: 1 copies likes, forwards, comments,
     * the refinement mark and edited content; 2 likes only; 3 comments and the refinement mark; 4
     * forwards only; any other value copies nothing.
     */
    public void setAlter(FeedItem alterFeedItem, int source) {
        if (source == 1 || source == 2) {
            setLike(alterFeedItem);
        }
        if (source == 1 || source == 4) {
            setForward(alterFeedItem);
        }
        if (source == 1 || source == 3) {
            setComment(alterFeedItem);
        }
        if (source == 1 || source == 3) {
            setRefinment(alterFeedItem.f_refinement);
        }
        if (source == 1) {
            setEditFeedInfo(alterFeedItem);
        }

    }

    /**
     * The list reference is shared with alterFeedItem, not copied, so later changes through either
     * item show in both; the same holds in setLike and setComment.
     */
    public void setForward(FeedItem alterFeedItem) {
        f_forwardTotal = alterFeedItem.f_forwardTotal;
        forwardItems = alterFeedItem.forwardItems;
    }

    public void setLike(FeedItem alterFeedItem) {
        f_isLike = alterFeedItem.f_isLike;
        f_likeTotal = alterFeedItem.f_likeTotal;
        f_likeList = alterFeedItem.f_likeList;
        likeItems = alterFeedItem.likeItems;
    }

    public void setComment(FeedItem alterFeedItem) {
        f_commentTotal = alterFeedItem.f_commentTotal;
        f_commentList = alterFeedItem.f_commentList;
        commentItems = alterFeedItem.commentItems;
    }

    /**
     * Copies the fields an edit can change and replaces originJson with the other item's JSON, so
     * objectToJson afterwards returns that item's data.
     */
    public void setEditFeedInfo(FeedItem alterFeedItem) {
        if (null == alterFeedItem) {
            return;
        }
        f_links = alterFeedItem.f_links;
        f_topic = alterFeedItem.f_topic;
        f_lotteryId = alterFeedItem.f_lotteryId;
        f_lotteryJoinNum = alterFeedItem.f_lotteryJoinNum;

        contentForm = alterFeedItem.contentForm;
        f_content = alterFeedItem.f_content;
        f_momentVoteInfo = alterFeedItem.f_momentVoteInfo;
        voteInfo = alterFeedItem.voteInfo;
        topicItems = alterFeedItem.topicItems;

        f_secret = alterFeedItem.f_secret;
        f_feedCleIds = alterFeedItem.f_feedCleIds;
        f_type = alterFeedItem.f_type;
        f_text = alterFeedItem.f_text;
        f_textLineNum = alterFeedItem.f_textLineNum;
        originJson = alterFeedItem.objectToJson();
    }

    public void setRefinment(int refinment) {
        f_refinement = refinment;
    }

    /**
     * Reads gameIconList from the ext info with optString, which also turns a nested array into
     * its text, and parses it as an array. Always returns a list, which is empty for empty input
     * or any parse failure.
     */
    public static ArrayList<String> parseUerExtInfoToIconsUrl(String f_userExtInfo) {
        ArrayList<String> iconUrls = new ArrayList<String>(0);
        if (!TextUtils.isEmpty(f_userExtInfo)) {
            JSONArray gameIconList = null;
            JSONObject extInfo = null;
            try {
                extInfo = new JSONObject(f_userExtInfo);
                String gameIconListStr = extInfo.optString("gameIconList");

                if (!TextUtils.isEmpty(gameIconListStr)) {
                    gameIconList = new JSONArray(gameIconListStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (gameIconList != null && gameIconList.length() > 0) {
                for (int i = 0; i < gameIconList.length(); i++) {
                    iconUrls.add(gameIconList.optString(i));
                }
            }
        }
        return iconUrls;
    }

    /**
     * Every entry needs cleId and name: one missing key makes getLong or getString throw, and the
     * whole result becomes null, while a missing icon only gives an empty url.
     */
    private static ArrayList<CircleItemData> transCircleInfo(String circleStr) {
        if (TextUtils.isEmpty(circleStr)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(circleStr);
            ArrayList<CircleItemData> circleItemDatas = new ArrayList<>(0);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        CircleItemData data = new CircleItemData();
                        data.id = item.getLong("cleId");
                        data.name = item.getString("name");
                        data.url = item.optString("icon");
                        circleItemDatas.add(data);
                    }
                }
            }
            return circleItemDatas;
        } catch (JSONException e) {
            TLog.e(TAG, "transCircleInfo has error", e);
        }

        return null;
    }

    /**
     * Returns null when f_medalsJson is empty or invalid, otherwise a list that skips entries that
     * are not objects.
     */
    public ArrayList<MedalInfo> getMedalInfos() {
        if (!TextUtils.isEmpty(f_medalsJson)) {
            try {
                ArrayList<MedalInfo> medalInfos = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(f_medalsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json != null) {
                        MedalInfo medalInfo = new MedalInfo();
                        medalInfo.medalIcon = json.optString("picURL");
                        medalInfo.medalDesc = json.optString("desc");
                        medalInfos.add(medalInfo);
                    }
                }
                return medalInfos;
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * 将动态数据中的json字符串转换为对象
     */
    public FeedItem parseFeedData() {
        return parseFeedData(1);
    }

    /**
     * mode 1 parses likes, forwards and comments, 2 only likes and forwards, 3 only comments;
     * every mode then builds labels, vote, topics, score and the forwarded post. Run it after the
     * raw text is set, for example after initFromJson or an edit method.
     */
    public FeedItem parseFeedData(int mode) {
        if(1 == mode || 2 == mode) {
            parseLikeList();
            parseForwardList();
        }
        if(1 == mode || 3 == mode) {
            parseCommentList();
        }
        if (null == this.contentForm) {
            this.contentForm = FeedContentHelper.parseContentForm(this);
        }
        this.labelForm = FeedContentHelper.parseLabelForm(this);
        this.voteInfo = FeedContentHelper.parseVoteInfo(this);
        parseTopicList();
        this.scoreForm = FeedContentHelper.parseScoreForm(this);
        if (!TextUtils.isEmpty(f_forwardFeed)) {
            forwardFeed = initForward(this);
        }
        return this;
    }

    /**
     * The list is cleared first, so a failure partway leaves only the entries read before it.
     */
    public void parseLikeList() {
        try {
            likeItems.clear();
            if (!TextUtils.isEmpty(f_likeList)) {
                JSONArray likeArray = new JSONArray(f_likeList);
                for (int i = 0; i < likeArray.length(); i++) {
                    JSONObject likeInfo = likeArray.getJSONObject(i);
                    LikeItem item = new LikeItem(likeInfo);
                    likeItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forward entries are read with LikeItem, the same class the like list uses.
     */
    public void parseForwardList() {
        try {
            forwardItems.clear();
            if (!TextUtils.isEmpty(f_forwardList)) {
                JSONArray forwardArray = new JSONArray(f_forwardList);
                for (int i = 0; i < forwardArray.length(); i++) {
                    JSONObject forwardInfo = forwardArray.getJSONObject(i);
                    LikeItem item = new LikeItem(forwardInfo);
                    forwardItems.add(item);
                }
            }
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Returns before clearing, unlike the like and forward parsers, so an empty f_commentList
     * keeps whatever commentItems already held.
     */
    public void parseCommentList() {
        if (TextUtils.isEmpty(f_commentList)) {
            return;
        }
        try {
            commentItems.clear();
            JSONArray commentArray = new JSONArray(f_commentList);
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject commentInfo = commentArray.getJSONObject(i);
                CommentItem item = CommentItem.initFromJson(commentInfo);
                commentItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, a null or empty f_topic included, is swallowed and leaves only the entries read
     * before it.
     */
    public void parseTopicList() {
        try {
            topicItems.clear();
            JSONArray topicArray = new JSONArray(f_topic);
            for (int i = 0; i < topicArray.length(); i++) {
                JSONObject topicInfo = topicArray.getJSONObject(i);
                TopicItem item = new TopicItem(topicInfo);
                topicItems.add(item);
            }
        } catch (Exception e) {
        }
    }

    public boolean isHiTopicStyle() {
        return f_topicStyle == 1;
    }

    /**
     * Parses f_userExtInfo once and caches the result, so later changes to f_userExtInfo are not
     * picked up. On that first parse a non-empty privilege icon from UserProfile replaces
     * f_border.
     */
    public JSONObject setUserExtInfoAndReturn() {
        if (null == userExtInfo && !TextUtils.isEmpty(f_userExtInfo)) {
            try {
                userExtInfo = new JSONObject(f_userExtInfo);
                String privilegeIcon = UserProfile.getPrivilegeIcon(userExtInfo);
                if (!TextUtils.isEmpty(privilegeIcon)) {
                    this.f_border = privilegeIcon;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userExtInfo;
    }

    @Override
    public long getCircleId() {
        // Returns the first id in the f_feedCleIds JSON array, or 0 when the text is empty, not an
        // array or an empty array.
        if (!TextUtils.isEmpty(f_feedCleIds)) {
            try {
                JSONArray array = new JSONArray(f_feedCleIds);
                if (array.length() > 0) {
                    return array.optLong(0);
                }
            } catch (Exception e) {

            }
        }
        return 0;
    }

    /**
     * Only string elements are kept, each read with parseIntOrZero; other element types are
     * skipped, so ["3", 4] keeps only the value from "3".
     */
    public ArrayList<Integer> parseLables(){
        ArrayList<Integer> list = new ArrayList<>(0);
        if(TextUtils.isEmpty(feedLabels)){
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(feedLabels);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object label = jsonArray.get(i);
                    if(null != label && label instanceof String)
                        list.add(StringUtil.parseIntOrZero((String) label));
                }
            }
        }catch (Exception e){

        }
        return list;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getFeedItemType() {
        return f_type;
    }

    @Override
    public long getFeedItemId() {
        return f_feedId;
    }

    /**
     * The -1 set when canAdd is absent counts as false.
     */
    public boolean canAddFriend() {
        return f_canAdd == 1;
    }

    @Override
    public long getFeedId() {
        return f_feedId;
    }

    @Override
    public JSONObject objectToJson() {
        return null == originJson ? createDefaultJSONObject() : originJson;
    }

    /**
     * Writes the fields back under the keys initFromJson reads; a field that is null leaves its
     * key out, as put with a null value removes the mapping.
     */
    private JSONObject createDefaultJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("viewTotal", viewTotal);
            object.put("CFUCCMapId", f_cfUccMapId);
            object.put("momentId", f_feedId);
            object.put("gameId", f_gameId);
            object.put("userId", f_userId);
            object.put("version", f_version);
            object.put("roleId", f_roleId);
            object.put("name", f_name);
            object.put("sex", f_sex);
            object.put("dataSrc", f_dataSrc);
            object.put("desc", f_desc);
            object.put("icon", f_icon);
            object.put("border", f_border);
            object.put("v", f_vipTips);
            object.put("color", f_nickNameColor);
            object.put("userLevel", f_userLevel);
            object.put("jumpType", f_jumpType);
            object.put("canAdd", f_canAdd);
            object.put("secret", f_secret);
            object.put("relDesc", f_relDesc);
            object.put("source", f_source);
            object.put("type", f_type);
            object.put("text", f_text);
            object.put("corner", f_corner);
            object.put("content", f_content);
            object.put("time", f_time);
            object.put("timeDesc", f_timeDesc);
            object.put("likeList", f_likeList);
            object.put("likeTotal", f_likeTotal);
            object.put("isLike", f_isLike);
            object.put("commentList", f_commentList);
            object.put("commentTotal", f_commentTotal);
            object.put("links", f_links);
            object.put("online", f_onlineStatus);
            object.put("offlineTime", f_offlineTimeStr);
            object.put("forwardTotal", f_forwardTotal);
            object.put("forwardList", f_forwardList);
            object.put("oForwardMoment", f_forwardFeed);
            object.put("label", f_label);
            object.put("playNum", f_playNum);
            object.put("topic", f_topic);
            object.put("shareUrl", f_shareUrl);
            object.put("score", f_score);
            object.put("userExtInfo", f_userExtInfo);
            object.put("isShowGZ", f_isShowGZ);
            object.put("isFromRecommend", isFromRecommend);
            object.put("markType", f_refinement);
            object.put("xunzhang", f_medalsJson);
            object.put("labels", feedLabels);
            object.put("firstCommentNum", f_firstCommentNum);
            object.put("cleReco", f_isTop);
            object.put("recommendInCle", f_circle_recom);
            object.put("currentGameId", f_currentgameid);
            object.put("isReco", f_recommand);
            object.put("bottomFlag", f_isBottom);
            object.put("cleInfos", f_feedCircles);
            object.put("cleIds", f_feedCleIds);
            object.put("momentVoteInfo", f_momentVoteInfo);
            object.put("activityInfo", f_momentMakeTeamInfo);

            object.put("title", f_title);
            object.put("qaLabels", f_qaLabels);
            object.put("jingXuanInfo", isMomentToInfo);
            object.put("textLineNum", f_textLineNum);

            object.put("lottery", f_lotteryId);
            object.put("lotteryJoinNum", f_lotteryJoinNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}
