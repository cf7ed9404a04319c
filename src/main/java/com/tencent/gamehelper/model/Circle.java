/*
 * Circle models one circle as a DBItem row, with its table layout held in the static dbInfo and
 * CREATE_TABLE. parse fills a Circle from server JSON. transcircle then copies the read-post count
 * from a cached list into a freshly parsed circle and recomputes its unread count. getAvatars
 * turns the stored avatar JSON string back into UserProfile objects.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子
 */
public class Circle extends DBItem {

    /**
     * Static fields initialise in the order they are written, so dbInfo must stay above
     * CREATE_TABLE; otherwise getCreateSql would receive null.
     */
    public static DBInfo dbInfo = initAutoDBInfo(Circle.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);
    /**
     * Primary-key row id, set through setRowId and unrelated to the server circle id in
     * f_circleId.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public long f_circleId;
    //圈子名字
    public String f_name;
    //圈子小图标
    public String f_icon;
    // 圈子描述
    public String f_desc;
    //成员头像,json
    public String f_memberAvatars;
    //关联的群组id
    public long f_groupId;
    //关联的群组类型
    public int f_groupType;
    //总人数
    public String f_userNum;
    //帖子总数
    public String f_momentNum;
    //关联的gameid
    public int f_gameid;
    //原始帖子数
    public int f_oriMomentNum;
    //权限值
    public int f_adminLevel;
    //申请权限值
    public int f_adminApplyStatus;
    // 新帖子数
    public int f_newMomentNum;



    @Override
    public void setRowId(long rowId) {
        this.f_id = rowId;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String[] getWhereArgs() {
        // The server circle id, not the row id, is the column named here for identifying a stored
        // row.
        return new String[]{"f_circleId"};
    }

    @Override
    public String toString() {
        return "Circle{" +
                "f_circleId=" + f_circleId +
                ", f_name='" + f_name + '\'' +
                ", f_icon='" + f_icon + '\'' +
                ", f_userNum='" + f_userNum + '\'' +
                ", f_momentNum='" + f_momentNum + '\'' +
                ", f_gameid=" + f_gameid +
                ", f_newMomentNum=" + f_newMomentNum +
                '}';
    }

    // 解析圈子
    public static Circle parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Circle circle = new Circle();
        // parse never sets f_lastredMomentNum, so it stays 0 until transcircle copies a cached
        // value in.
        circle.f_circleId = StringUtil.getJsonLongOrZero(jsonObject, "cleId");
        circle.f_name = jsonObject.optString("name");
        circle.f_icon = jsonObject.optString("icon");
        circle.f_desc = jsonObject.optString("desc");
        circle.f_memberAvatars = jsonObject.optString("avatars");
        circle.f_groupId = StringUtil.getJsonLongOrZero(jsonObject, "groupId");
        circle.f_groupType = jsonObject.optInt("groupType");
        circle.f_userNum = jsonObject.optString("userNum");
        circle.f_momentNum = jsonObject.optString("momentNum");
        circle.f_gameid = jsonObject.optInt("gameId");
        // The server value of newMoNum holds only until transcircle finds a cached match and
        // overwrites it.
        circle.f_newMomentNum = jsonObject.optInt("newMoNum");
        circle.f_adminLevel = jsonObject.optInt("adminLevel");
        circle.f_adminApplyStatus = jsonObject.optInt("adminApplyStatus");
        circle.f_oriMomentNum = jsonObject.optInt("oriMomentNum");

        return circle;
    }

    /**
     * 转帖子数
     */
    public static void transcircle(List<Circle> circles,Circle newc){
        // Does nothing for a null or empty list or a null newc, and only the first cached circle
        // with the same f_circleId is used.
        if (circles != null && circles.size() > 0 && newc != null) {
            for(Circle circle:circles){
                if(circle != null && circle.f_circleId == newc.f_circleId){
                    newc.f_lastredMomentNum = circle.f_lastredMomentNum;
                    // Unread equals original total minus already read, e.g. oriMomentNum 30 and
                    // lastread 25 give 5; nothing clamps the result, so a read count above the
                    // total stores a negative number.
                    newc.f_newMomentNum = newc.f_oriMomentNum - newc.f_lastredMomentNum;
                    break;
                }
            }
        }
    }

    //已读帖子数
    public int f_lastredMomentNum;
    public List<UserProfile> getAvatars() {
        List<UserProfile> result = new ArrayList<UserProfile>();
        // A null or empty f_memberAvatars returns an empty list.
        if (!TextUtils.isEmpty(f_memberAvatars)) {
            try {
                // The whole string is parsed here before any entry is added, so malformed JSON
                // leaves the returned list empty rather than partly filled.
                JSONArray array = new JSONArray(f_memberAvatars);
                for (int i = 0; i < array.length(); i++) {
                    UserProfile ui = new UserProfile();
                    // Each array element is read as a string and becomes the avatar of an
                    // otherwise blank UserProfile.
                    ui.avatar = array.optString(i);
                    result.add(ui);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
