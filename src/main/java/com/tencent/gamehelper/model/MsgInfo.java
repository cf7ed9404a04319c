/*
 * Describes one chat message stored as a database row, whose table layout is derived once from
 * this class's fields. Static helpers copy sender display data from a Contact, a Role or an
 * AppContact, either as ContentValues for a column update or by writing onto an existing MsgInfo.
 * Some string columns hold JSON that is parsed on demand and cached in private fields. Other
 * helpers decide which game a message belongs to and read a group game id out of f_emojiLinks.
 */
package com.tencent.gamehelper.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.view.maketeam.MakeTeamInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgInfo extends DBItem implements Serializable {

	/** 来自聊天模块 */
    public static final int FROM_APP = 2;

    /** 来自游戏 */
    public static final int FROM_GAME = 1;
    
    /**
     * Primary key; stays -1 until setRowId assigns the row id, which getRowId then returns.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_msgId = -1;
    public long f_groupId;
    public long f_fromRoleId;
    public long f_fromUserId;
    public long f_toUserId;
    public long f_toRoleId;
    /**
     * Defaults to 0, which is neither FROM_GAME nor FROM_APP.
     */
    public int f_from = 0;

    /**
     * Database default "0" matches the field initializer, so rows and fresh objects agree.
     */
    @DBFieldAnnotation(defValue = "0")
    public int f_type = 0;
    public int f_status;
    public String f_content = "";
    public long f_createTime = 0;
    public String f_style = "";
    public String f_globalStyle = "";
    public String f_emojiLinks;
    public int f_isIllegal;
    public String f_equipRecommendInfo;
    /**
     * 用户的游戏头像
     */
    public String f_fromRoleIcon;
    /**
     * 该消息的发送人是否是马甲，1为是
     */
    public int f_vest;

    public long f_receiveGroupId;// 原始受众群Id
    public int f_msgType;
    public String f_originJson;// 原始消息内容
    public String f_extroInfo;// 扩展消息
    /**
     * 发送者信息
     */
    public String f_fromRoleName;
    public String f_fromRoleDesc;
    public String f_fromRoleJob;
    public int f_fromRoleLevel;
    public String f_stringFromRoleLevel;
    public int f_fromRoleRank;
    public String f_fromRoleCorner;
    public long f_svrId;
    public String f_fromUserName;
    public String f_fromUserIcon;
    public int f_sex;
    public long f_btGroupId;// 跳转群id
    public String f_tagContent;
    public int f_gameId;// 游戏域id
    public String f_sysMsgId;// 通知消息类型及id
    public String f_requestId;// 好友请求消息类型及id
    public String f_typeName;//系统消息分类标题
    public String f_data;
    public String f_nickNameColor;
    public String f_border;//边框/铭牌图标
    public boolean f_sysMsgRead;
    public boolean f_officiallyRead;
    public boolean f_officially;
    public String f_toRoleIcon;
    public int f_hostType;
    public String f_vipTips;// 用户特殊称号
    public String f_userLevel;// 用户等级头像

    public String f_onlineNum;//群在线人数
    public String f_nickNameClickDesc;//个人信息弹出框上描述信息
    // 跳转信息
    public int f_jumpType;
    /**
     * Cache of f_fromUserExtInfo parsed by setUserExtInfoAndReturn; later edits to the string are
     * not re-read once this is set.
     */
    private transient JSONObject fromUserExtInfo;
    public String f_fromUserExtInfo;

    public String f_activityInfo;/*领队信息字段*/
    /**
     * Transient, so it is null after Java deserialization and is rebuilt from f_activityInfo by
     * initAndReturnMakeTeamInfo.
     */
    private transient MakeTeamInfo makeTeamInfo;

    /**
     * Compared against FROM_GAME in isAppMessage.
     */
    public int from;
    public final Map<String, Object> extra = new HashMap<>();
    /**
     * Returns column names, not values: rows are matched on f_svrId rather than the f_msgId
     * primary key.
     */
    @Override
    public String[] getWhereArgs() {
        return new String[] {
            "f_svrId"
        };
    }

    @Override
    public long getRowId() {
        return f_msgId;
    }

    /**
     * 解析发送者扩展信息，并用其中的特权图标覆盖边框
     */
    public JSONObject setUserExtInfoAndReturn() {
        // Parses only while nothing is cached, so the work happens once; after a JSONException the
        // cache stays null and the next call tries again.
        if (fromUserExtInfo == null && !TextUtils.isEmpty(f_fromUserExtInfo)) {
            try {
                fromUserExtInfo = new JSONObject(f_fromUserExtInfo);
                String privilegeIcon = UserProfile.getPrivilegeIcon(fromUserExtInfo);
                // f_border is overwritten only when the ext info yields a non-empty privilege
                // icon; otherwise the stored border is kept.
                if (!TextUtils.isEmpty(privilegeIcon)) {
                    f_border = privilegeIcon;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fromUserExtInfo;
    }

    @Override
    public String toString() {
        return "MsgInfo{" + "f_msgId=" + f_msgId + ", f_groupId=" + f_groupId + ", f_roleId=" + f_fromRoleId
                + ", f_fromRoleName='" + f_fromRoleName + '\'' + ", f_fromRoleDesc='" + f_fromRoleDesc + '\''
                + ", f_content='" + f_content + '\'' + ", f_emojiLinks='" + f_emojiLinks + '\'' + '}';
    }

    /**
     * Static fields initialize in textual order, so dbInfo must stay above CREATE_TABLE, which
     * reads it.
     */
    public static DBInfo dbInfo = initAutoDBInfo(MsgInfo.class);

    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public void setRowId(long rowid) {
        f_msgId = rowid;
    }

    /**
     * Builds column updates keyed by MsgInfo field names. Returns null for a null contact. Role
     * name, description, vest, game id and jump type are always written; user-side fields depend
     * on the vest and user-id test below.
     */
    public static ContentValues getCVFromContact(Contact contact) {
        if (contact == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        // This test and the one below are exact complements, so f_fromUserIcon is put once: f_vest
        // 1 or f_userId 0 gives the role icon, while f_vest 0 with f_userId 123 gives f_userIcon.
        if(contact.f_vest == 1 || contact.f_userId <= 0){
            cv.put("f_fromUserIcon", contact.f_roleIcon);
        }

        cv.put("f_fromRoleName", contact.f_roleName);
        cv.put("f_fromRoleDesc", contact.f_roleDesc);
        cv.put("f_vest", contact.f_vest);
        cv.put("f_gameId", contact.f_gameId);
        cv.put("f_jumpType", contact.f_jumpType);
        if (contact.f_vest != 1 && contact.f_userId > 0) {
            cv.put("f_sex", contact.f_userSex);
            cv.put("f_vipTips", contact.f_vipTips);
            cv.put("f_nickNameColor", contact.f_nickNameColor);
            cv.put("f_border", contact.f_border);
            cv.put("f_fromUserId", contact.f_userId);
            cv.put("f_userLevel", contact.f_userLevel);
            cv.put("f_fromUserName", contact.f_userName);
            cv.put("f_fromUserIcon", contact.f_userIcon);
        }
        return cv;
    }

    /**
     * Same column layout as getCVFromContact, but the user-side values come from
     * AppContactManager.getMySelfContact() rather than from the role; if that returns null, only
     * the role columns are written.
     */
    public static ContentValues getCVFromRole(Role role) {
        if (role == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        // Only a vest role supplies the user icon, from its role icon; the branch below is its
        // complement.
        if(role.f_vest == 1){
            cv.put("f_fromUserIcon", role.f_roleIcon);
        }

        cv.put("f_fromRoleName", role.f_roleName);
        cv.put("f_fromRoleDesc", role.f_roleDesc);
        cv.put("f_vest", role.f_vest);
        cv.put("f_gameId", role.f_gameId);
        cv.put("f_jumpType", role.f_jumpType);
        if (role.f_vest != 1) {
            AppContact contact = AppContactManager.getInstance().getMySelfContact();
            if (contact != null) {
                cv.put("f_sex", contact.f_sex);
                cv.put("f_vipTips", contact.f_vipTips);
                cv.put("f_nickNameColor", contact.f_nickNameColor);
                cv.put("f_border", contact.f_border);
                cv.put("f_fromUserId", contact.f_userId);
                cv.put("f_userLevel", contact.f_userLevel);
                cv.put("f_fromUserName", contact.f_nickname);
                cv.put("f_fromUserIcon", contact.f_avatar);
            }
        }
        return cv;
    }

    /**
     * Writes onto the given MsgInfo and returns the same object; a null msgInfo or contact returns
     * it untouched. Unlike getCVFromContact it reads the contact's f_from* fields, ignores the
     * vest flag for user fields and leaves f_fromUserId unchanged.
     */
    public static MsgInfo initRoleInfoByGroup(MsgInfo msgInfo, Contact contact) {
        if (msgInfo == null) {
            return msgInfo;
        }
        if (contact == null) {
            return msgInfo;
        }
        msgInfo.f_sex = contact.f_userSex;
        msgInfo.f_vipTips = contact.f_vipTips;
        msgInfo.f_nickNameColor = contact.f_nickNameColor;
        msgInfo.f_border = contact.f_border;
        msgInfo.f_userLevel = contact.f_userLevel;
        msgInfo.f_fromUserName = contact.f_userName;
        msgInfo.f_fromUserIcon = contact.f_fromRoleIcon;
        msgInfo.f_fromRoleName = contact.f_fromRoleName;
        msgInfo.f_fromRoleDesc = contact.f_fromRoleDesc;
        msgInfo.f_vest = contact.f_vest;
        msgInfo.f_gameId = contact.f_gameId;
        msgInfo.f_jumpType = contact.f_jumpType;

        return msgInfo;
    }

    /**
     * Copies the same field set as initRoleInfoByGroup from contact into groupContact, mutating
     * groupContact in place; does nothing if either is null.
     */
    public static void initGroupInfoByGroup(Contact contact, Contact groupContact) {
        if (contact == null || groupContact == null) {
            return;
        }
        groupContact.f_userSex = contact.f_userSex;
        groupContact.f_vipTips = contact.f_vipTips;
        groupContact.f_nickNameColor = contact.f_nickNameColor;
        groupContact.f_border = contact.f_border;
        groupContact.f_userLevel = contact.f_userLevel;
        groupContact.f_userName = contact.f_userName;
        groupContact.f_fromRoleIcon = contact.f_fromRoleIcon;
        groupContact.f_fromRoleName = contact.f_fromRoleName;
        groupContact.f_fromRoleDesc = contact.f_fromRoleDesc;
        groupContact.f_vest = contact.f_vest;
        groupContact.f_gameId = contact.f_gameId;
        groupContact.f_jumpType = contact.f_jumpType;
    }

    /**
     * Fills only the user-side sender fields, including f_fromUserId, from the AppContact; role
     * name, description, vest and game id are left as they were.
     */
    public static MsgInfo initAppInfoByAppContact(MsgInfo msgInfo, AppContact appContact) {
        if (msgInfo == null) {
            return msgInfo;
        }
        if (appContact == null) {
            return msgInfo;
        }

        msgInfo.f_sex = appContact.f_sex;
        msgInfo.f_vipTips = appContact.f_vipTips;
        msgInfo.f_nickNameColor = appContact.f_nickNameColor;
        msgInfo.f_border = appContact.f_border;
        msgInfo.f_fromUserId = appContact.f_userId;
        msgInfo.f_userLevel = appContact.f_userLevel;
        msgInfo.f_fromUserName = appContact.f_nickname;
        msgInfo.f_fromUserIcon = appContact.f_avatar;
        return msgInfo;
    }

    /**
     * Fills only the role-side sender fields; the user icon is replaced only for a vest role,
     * mirroring getCVFromRole.
     */
    public static MsgInfo initRoleInfoByRole(MsgInfo msgInfo, Role role) {
        if (msgInfo == null) {
            return msgInfo;
        }
        if (role == null) {
            return msgInfo;
        }
        if(role.f_vest == 1){
            msgInfo.f_fromUserIcon = role.f_roleIcon;
        }
        msgInfo.f_fromRoleName = role.f_roleName;
        msgInfo.f_fromRoleDesc = role.f_roleDesc;
        msgInfo.f_vest = role.f_vest;
        msgInfo.f_gameId = role.f_gameId;
        msgInfo.f_jumpType = role.f_jumpType;

        return msgInfo;
    }

    /**
     * Any value other than FROM_GAME counts, including the default 0.
     */
    public boolean isAppMessage(){
        return from != FROM_GAME;
    }

    /**
     * 判断该条消息对应的Contact是否为当前游戏所拥有
     */
    public boolean isCurrentPlatformMessage() {
        // 游戏特殊处理
        if (GameRegistry.getCurrentGameId() == 1001) {
            // For four specific current game ids, a fixed list of f_gameId values counts as owned;
            // any other current game requires an exact match in the final branch.
            if (f_gameId == 1001 || f_gameId == 10011 || f_gameId == 20003 || f_gameId == 20007 || f_gameId == 10038) {
                return true;
            } else {
                return false;
            }
        } else if (GameRegistry.getCurrentGameId() == 1006) {
            if (f_gameId == 1006 || f_gameId == 10014 || f_gameId == 20014) {
                return true;
            } else {
                return false;
            }
        } else if (GameRegistry.getCurrentGameId() == 1003) {
            if (f_gameId == 1003 || f_gameId == 20006 || f_gameId == 10013) {
                return true;
            } else {
                return false;
            }
        } else if (GameRegistry.getCurrentGameId() == 1008) {
            // This list does not include 1008 itself, so with current id 1008 a message whose
            // f_gameId is 1008 returns false and only 10012 returns true.
            if (f_gameId == 10012) {
                return true;
            } else {
                return false;
            }
        } else {
            // Fallback for every other current id: true only when f_gameId equals it exactly.
            if (f_gameId == GameRegistry.getCurrentGameId()) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Returns "" when f_emojiLinks yields no object, and also when the object lacks "groupGameId",
     * because optString defaults to "".
     */
    public static String getGroupGameId(MsgInfo msgInfo){
        JSONObject link12 = MsgInfo.getLink12JSONObject(msgInfo);
        if (link12 != null){
            return link12.optString("groupGameId");
        }else{
            return "";
        }
    }

    /**
     * Expects f_emojiLinks to be a JSON array whose first element is an array whose fourth entry
     * is a JSON object string, e.g. [["a","b","c","{\"groupGameId\":\"7\"}"]] gives that inner
     * object. Any parse error or missing element is caught and yields null.
     */
    public static JSONObject getLink12JSONObject(MsgInfo msgInfo){
        String extraData = msgInfo.f_emojiLinks;
        JSONArray extraDataArray;
        JSONObject link12 = null;
        try {
            extraDataArray = new JSONArray(extraData);
            JSONArray text = extraDataArray.optJSONArray(0);
            link12 = new JSONObject(text.optString(3));
        }catch (Exception e){
        }
        return link12;
    }

    /**
     * Parses at most once per instance; an empty f_activityInfo returns null without caching, and
     * a non-empty one is reused on later calls.
     */
    public MakeTeamInfo initAndReturnMakeTeamInfo(){
        if(makeTeamInfo == null && !TextUtils.isEmpty(f_activityInfo)){
            makeTeamInfo = MakeTeamInfo.Companion.parse(f_activityInfo);
        }
        return makeTeamInfo;
    }
}
