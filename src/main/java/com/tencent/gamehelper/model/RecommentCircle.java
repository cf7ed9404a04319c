/*
 * Holds one recommended circle as an annotated database row and converts it to and from other
 * forms. parse(JSONObject) fills it from a server object, including its newest moment and talent
 * list, while parse(Circle) and parseCircle copy a shared subset of fields between this class and
 * Circle. objectToJson emits only isIn, and getAnswerurl looks the address up by cirId rather than
 * returning the stored field.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Table;
import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.flutter.native_event_center.flutter_native_event_center.JsonSerializable;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.CircleAnswerManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(
        version = 18
)
public class RecommentCircle implements JsonSerializable {

    public static final String CIRCLE_ID = "cirId";
    public static final String ORI_READ_TIME = "circlereadtime";
    public static final String ORI_MOMENT_NUM = "oriMomentnum";

    @Column2(
            name = CIRCLE_ID,
            strategy = 1
    )
    public long cirId;
    /**
     * Starts as an empty list so parse can append game ids without a null check; it stays empty
     * when the JSON has no gameIds array.
     */
    @Column
    public ArrayList<Long> gameids = new ArrayList<>(0);

    @Column
    public int gameid;
    @Column
    public String desc;
    @Column
    public int category;

    /**
     * Defaults to an empty string; parse(JSONObject) uses optString, which also gives an empty
     * string for a missing key, while parse(Circle) copies f_name as it is, null included.
     */
    @Column
    public String name = "";

    @Column
    public int isValid;

    @Column
    public int showId;

    @Column
    public String icon;

    @Column
    public int visitNum;

    @Column
    public String momentNum;

    @Column
    public String userNum;

    @Column
    public long ownerId;

    @Column
    public int isVerify;

    @Column
    public int isInvite;

    @Column
    public int location;

    @Column
    public int isAdmin;

    @Column
    public int verifyType;

    @Column
    public String avatars;

    @Column
    public int score;

    @Column
    public int isIn;

    @Column
    public String momentInfo;

    /**
     * Stored under the column name from ORI_MOMENT_NUM; parse fills it from the JSON key
     * oriMomentNum and parseCircle passes it on as f_oriMomentNum.
     */
    @Column(name = ORI_MOMENT_NUM)
    public int oriMomentnum;

    @Column
    public int oriUsernum;

    @Column
    public int joinstatus;

    @Column
    public String latestMomentContent;

    @Column
    public long momentid;//圈子最新动态ID//

    @Column
    public String latestMomentPublishTime;

    @Column
    public String qaLabels;

    @Column
    public int qaAdmin = 0;

    @Column
    public long needanswer;

    /**
     * parse stores the JSON answerAddr here, but getAnswerurl does not read this field.
     */
    @Column
    public String answerurl;

    @Column
    public boolean needshowrectype;

    @Column
    public int type;

    @Column
    public boolean talenthasmore;

    @Column
    public String talentjumpurl;

    @Column
    public ArrayList<CircleFamousItem> talentlist;

    /**
     * Stored under the circlereadtime column; no method in this class sets it.
     */
    @Column(name = ORI_READ_TIME)
    public long readtime;//圈子的已读时间//

    @Column
    public int readLastMomentNum;//圈子未读动态数量//

    @Column
    public int newMomentNum;//圈子新发布动态数量//

    /**
     * Ignores the stored answerurl and asks CircleAnswerManager for the address keyed by cirId,
     * using the application context from AppContextHolder.
     */
    public String getAnswerurl() {
        return CircleAnswerManager.getInstance(AppContextHolder.getContext()).getAnswerUrl(cirId);
    }

    /**
     * Builds a Circle from the shared fields; group id, group type and new-moment count are always
     * set to zero rather than copied, and readLastMomentNum feeds f_lastredMomentNum.
     */
    public Circle parseCircle() {
        Circle circle = new Circle();
        circle.f_circleId = this.cirId;
        circle.f_name = this.name;
        circle.f_desc = this.desc;
        circle.f_icon = this.icon;
        circle.f_groupId = 0L;
        circle.f_groupType = 0;
        circle.f_memberAvatars = this.avatars;
        circle.f_userNum = this.userNum;
        circle.f_momentNum = this.momentNum;
        circle.f_gameid = this.gameid;
        circle.f_newMomentNum = 0;
        circle.f_adminLevel = this.isAdmin;
        circle.f_oriMomentNum = this.oriMomentnum;
        circle.f_lastredMomentNum = this.readLastMomentNum;
        return circle;
    }

    @Override
    public JSONObject objectToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("isIn",isIn);
        } catch (JSONException e) {
            // A put failure is logged and the object is still returned, never null.
            TLog.e("RecommentCircle", "objectToJson error", e);
        }
        return json;
    }

    /**
     * Returns null for a null input; otherwise every field is read with opt getters, so missing
     * keys leave 0, false or an empty string rather than throwing.
     */
    public static RecommentCircle parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            RecommentCircle circle = new RecommentCircle();
            // The circle id comes from the key cleId, not cirId.
            circle.cirId = StringUtil.getJsonLongOrZero(jsonObject,"cleId");
            circle.category = jsonObject.optInt("category");
            circle.isValid = jsonObject.optInt("isValid");
            circle.gameid = jsonObject.optInt("gameId");
            // Each entry is read with optLong, so a non-numeric entry becomes 0 in gameids; an
            // absent or empty array leaves the list empty.
            JSONArray gameidArray = jsonObject.optJSONArray("gameIds");
            int i;
            if (gameidArray != null && gameidArray.length() > 0) {

                for(i = 0; i < gameidArray.length(); ++i) {
                    circle.gameids.add(gameidArray.optLong(i));
                }
            }

            circle.name = jsonObject.optString("name");
            circle.showId = jsonObject.optInt("showId");
            circle.icon = jsonObject.optString("icon");
            circle.visitNum = jsonObject.optInt("visitNum");
            circle.momentNum = jsonObject.optString("momentNum");
            circle.userNum = jsonObject.optString("userNum");
            circle.ownerId = jsonObject.optLong("ownerId");
            circle.isVerify = jsonObject.optInt("isVerify");
            circle.isInvite = jsonObject.optInt("isInvite");
            circle.location = jsonObject.optInt("location");
            circle.desc = jsonObject.optString("desc");
            circle.isAdmin = jsonObject.optInt("isAdmin");
            circle.verifyType = jsonObject.optInt("verifyType");
            circle.avatars = jsonObject.optString("avatars");
            circle.score = jsonObject.optInt("score");
            circle.isIn = jsonObject.optInt("isIn",0);
            circle.momentInfo = jsonObject.optString("momentInfo");
            circle.oriUsernum = jsonObject.optInt("oriUserNum");
            circle.oriMomentnum = jsonObject.optInt("oriMomentNum");
            circle.joinstatus = jsonObject.optInt("joinStatus");
            circle.needanswer = jsonObject.optInt("needAnswer");
            circle.answerurl = jsonObject.optString("answerAddr");
            circle.type = jsonObject.optInt("type",0);
            circle.qaLabels = jsonObject.optString("qaLabels");
            circle.qaAdmin = jsonObject.optInt("qaAdmin",0);
            // The nested momentInfo object supplies the newest moment. Its text is kept only when
            // momentId is positive and text is non-empty, so momentId 0 leaves latestMomentContent
            // null; publish time and momentId are taken whenever the object exists.
            JSONObject latest = jsonObject.optJSONObject("momentInfo");
            if (latest != null) {
                String latestContent = latest.optString("text");
                long momentid = latest.optLong("momentId");
                if (momentid > 0L && !TextUtils.isEmpty(latestContent)) {
                    circle.latestMomentContent = latestContent;
                    circle.momentid = momentid;
                }

                circle.latestMomentPublishTime = latest.optString("timeDesc");
                circle.momentid = latest.optLong("momentId");
            }

            circle.newMomentNum = jsonObject.optInt("newMoNum");
            // The talent block is read only when talentList has more than one key, so an object
            // holding just list is ignored. talentlist stays null unless list is a non-empty
            // array, and entries that are not objects or that CircleFamousItem.parseItem returns
            // as null are skipped.
            JSONObject tList = jsonObject.optJSONObject("talentList");
            if (tList != null && tList.length() > 1) {
                circle.talenthasmore = tList.optBoolean("haveMore");
                circle.talentjumpurl = tList.optString("jumpUrl");
                JSONArray tArray = tList.optJSONArray("list");
                if (tArray != null && tArray.length() > 0) {
                    circle.talentlist = new ArrayList<>(0);

                    for(i = 0; i < tArray.length(); ++i) {
                        JSONObject ii = tArray.optJSONObject(i);
                        if (ii != null) {
                            CircleFamousItem item = CircleFamousItem.parseItem(ii);
                            if (item != null) {
                                circle.talentlist.add(item);
                            }
                        }
                    }
                }
            }

            return circle;
        }
    }

    /**
     * Copies only id, name, description, icon, avatars, user and moment counts and game id from a
     * Circle; all other fields keep their defaults, and a null Circle gives null.
     */
    public static RecommentCircle parse(Circle circle) {
        if (circle != null) {
            RecommentCircle recommentCircle = new RecommentCircle();
            recommentCircle.cirId = circle.f_circleId;
            recommentCircle.name = circle.f_name;
            recommentCircle.desc = circle.f_desc;
            recommentCircle.icon = circle.f_icon;
            recommentCircle.avatars = circle.f_memberAvatars;
            recommentCircle.userNum = circle.f_userNum;
            recommentCircle.momentNum = circle.f_momentNum;
            recommentCircle.gameid = circle.f_gameid;
            return recommentCircle;
        } else {
            return null;
        }
    }

    /**
     * Returns the first entry of gameids, or 0 when the list is null or empty; it does not look at
     * the single gameid field.
     */
    public long getFirstGameid(){
        if(gameids != null && gameids.size() > 0){
            return gameids.get(0);
        }
        return 0;
    }

    @Override
    public String toString() {
        return "RecommentCircle{" +
                "cirId=" + cirId +
                ", gameid=" + gameid +
                ", name='" + name + '\'' +
                ", visitNum=" + visitNum +
                ", momentNum='" + momentNum + '\'' +
                ", userNum='" + userNum + '\'' +
                ", isAdmin=" + isAdmin +
                ", isIn=" + isIn +
                '}';
    }
}
