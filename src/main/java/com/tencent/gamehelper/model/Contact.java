/*
 * One chat contact as a database row: a game role (a friend, a group member, a nearby player) or a
 * chat group, which keeps its group id in f_roleId and its kind in f_groupType (0 for a role).
 * parseContact, parseGroupContact and parseCircleContact fill one from the server's JSON; a row is
 * matched on f_roleId.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * DBItem.initAutoDBInfo stores every public, non-static, non-transient field whose name starts
 * with f_, so adding or renaming such a field changes the table; corner and totalNumStr lack the
 * prefix and live only in memory.
 */
public class Contact extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "Contact";

    /**
     * Built once when the class loads and returned by every instance's getDBInfo; CREATE_TABLE is
     * derived from it on the next line, so the two declarations must stay in this order.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(Contact.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    /**
     * The auto-increment row id; getContentValues leaves it out while it is 0 or below, so a new
     * contact gets its id from the database.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    /** The role id, or the group id for a group. */
    public long f_roleId;
    public String f_roleName;
    public String f_roleIcon;
    public String f_roleDesc;
    public String f_roleText;
    public String f_roleJob;
    public int f_roleLevel;
    public int f_gameId;
    public String f_gameName;
    public int f_accountType;
    public String f_uin;
    public String f_newOriginalRoleId;
    public long f_mainRoleId;

    /**
     * f_userExtInfo, f_medalsJson and f_memberShip among these hold raw JSON text, which the
     * getters below parse on demand.
     */
    public long f_userId;
    public String f_userName;
    public String f_userIcon;
    public int f_userSex;
    public String f_userLevel;
    public String f_vipTips;
    public String f_nickNameColor;
    public String f_border;
    public int f_jumpType;
    public String f_userExtInfo;
    public String f_medalsJson;
    public String f_memberShip;

    /** 0 offline, 1 community online, 2 chatting, 3 game online, 4 in game. */
    public int f_onlineStatus;
    public String f_onlineDesc;
    public int f_onlineDescColor;
    public String f_offlineTimeStr;
    public int f_noitfyOnlie;
    public int f_vest;

    /** 0 for a role; the kind of group otherwise. */
    public int f_groupType;
    /**
     * From here to f_groupIdMapRoleText, the fields are filled only by parseGroupContact.
     */
    public long f_groupId2;
    public long f_parentGroupId;
    public long f_owner;
    public int f_belongToAdmin;
    public int f_friendGroupCount;
    public String f_friendGroupCountStr;
    public String f_memberDesc;
    public String f_memberIcon;
    public String f_lastMessage;
    public String f_teamPosData;
    public int f_chatButtonType;
    public String f_chatButtonName;
    public long f_chatRoleId;
    public String f_groupIdMapRoleText;

    public int f_hostType;
    public int f_rank;
    public int f_photoDuration;
    public int f_duration;
    public String f_title;
    public String f_imageAddr;
    public String f_vid;

    /**
     * parseRoleFields and convertFrom copy the contact's own name, icon and description into these
     * (and its rank into f_fromRoleRank), while parseGroupContact fills them from the user's own
     * role in the group.
     */
    public String f_fromRoleName;
    public String f_fromRoleIcon;
    public String f_fromRoleDesc;
    public int f_fromRoleRank;

    /**
     * Without the f_ prefix these are not table columns; they exist only on objects built by the
     * parsers.
     */
    public String corner;
    public String totalNumStr;

    /**
     * Transient caches: skipped by the table scan and by serialization, and filled lazily from
     * f_userExtInfo and f_memberShip by setUserExtInfoAndReturn and getMemberShip.
     */
    private transient JSONObject userExtInfo;
    private transient MemberShip memberShip;

    /**
     * A blank contact; every field keeps its Java default until a parser or
     * DBItem.convertFrom(Cursor) fills it.
     */
    public Contact() {
    }

    /**
     * Shared by parseContact and parseCircleContact, so both produce the same fields; the opt
     * getters give 0 or "" for absent keys instead of throwing.
     */
    private static void parseRoleFields(Contact contact, JSONObject json) {
        contact.f_roleId = json.optLong("roleId");
        contact.f_roleName = json.optString("roleName");
        contact.f_roleIcon = json.optString("roleIcon");
        contact.f_roleDesc = json.optString("roleDesc");
        contact.f_roleText = json.optString("roleText");
        contact.f_roleJob = json.optString("roleJob");
        // JSON keys often differ from the field names, e.g. level goes to f_roleLevel, nickname to
        // f_userName and avatar to f_userIcon.
        contact.f_roleLevel = json.optInt("level");
        contact.f_gameId = json.optInt("gameId");
        contact.f_gameName = json.optString("gameName");
        contact.f_accountType = json.optInt("accountType");
        contact.f_uin = json.optString("uin");
        contact.f_newOriginalRoleId = json.optString("originalRoleId");
        contact.f_mainRoleId = json.optLong("mainRoleId");
        contact.f_userId = json.optLong("userId");
        contact.f_userName = json.optString("nickname");
        contact.f_userIcon = json.optString("avatar");
        contact.f_userSex = json.optInt("sex");
        contact.f_userLevel = json.optString("userLevel");
        contact.f_vipTips = json.optString("v");
        contact.f_nickNameColor = json.optString("color");
        contact.f_border = json.optString("border");
        contact.f_jumpType = json.optInt("jumpType");
        // A first value from the flat online key; a nested onlineInfo object further down
        // overrides it.
        contact.f_onlineStatus = json.optInt("online");
        contact.f_onlineDesc = json.optString("onlineDesc");
        contact.f_offlineTimeStr = json.optString("offlineTime");
        contact.f_noitfyOnlie = json.optInt("notifyOnline");
        contact.f_vest = json.optInt("vest");
        contact.f_rank = json.optInt("rank");
        // The rank is copied so that f_fromRoleRank matches the other f_fromRole fields set at the
        // end.
        contact.f_fromRoleRank = contact.f_rank;
        contact.corner = json.optString("corner");
        // The has() check leaves f_userExtInfo untouched when the key is absent; otherwise the
        // value is kept as text for setUserExtInfoAndReturn to parse later.
        if (json.has("userExtInfo")) {
            Object ext = json.opt("userExtInfo");
            contact.f_userExtInfo = ext == null ? null : ext.toString();
        }
        // Kept as JSON text; getMedalInfos turns it into MedalInfo objects when asked.
        JSONArray medals = json.optJSONArray("xunzhang");
        if (medals != null) {
            contact.f_medalsJson = medals.toString();
        }
        JSONObject membership = json.optJSONObject("membership");
        if (membership != null) {
            contact.f_memberShip = membership.toString();
        }
        // onlineInfo takes precedence: status falls back to the earlier online value, but desc and
        // color are taken as they are, so e.g. {"online":3,"onlineDesc":"x","onlineInfo":{}} ends
        // with status 3 and an empty f_onlineDesc.
        JSONObject online = json.optJSONObject("onlineInfo");
        if (online != null) {
            contact.f_onlineStatus = online.optInt("status", contact.f_onlineStatus);
            contact.f_onlineDesc = online.optString("desc");
            contact.f_onlineDescColor = online.optInt("color");
        }
        // Runs last so the from-role copies match the name, icon and description parsed above.
        contact.f_fromRoleName = contact.f_roleName;
        contact.f_fromRoleIcon = contact.f_roleIcon;
        contact.f_fromRoleDesc = contact.f_roleDesc;
    }

    /**
     * A role from the server's JSON; null when the JSON names no role id.
     */
    public static Contact parseContact(JSONObject json) {
        // optLong gives 0 for a missing key too, so an absent or zero roleId both count as no
        // role.
        if (json == null || json.optLong("roleId") == 0)
            return null;
        Contact contact = new Contact();
        parseRoleFields(contact, json);
        return contact;
    }

    /**
     * A chat group from the server's JSON; null when the JSON names no group id.
     */
    public static Contact parseGroupContact(JSONObject json) {
        // The same rule with groupId: absent or 0 gives null.
        if (json == null || json.optLong("groupId") == 0)
            return null;
        Contact contact = new Contact();
        // The group id goes into f_roleId, the column getWhereArgs matches rows on, so groups are
        // found by their id through the same lookup as roles.
        contact.f_roleId = json.optLong("groupId");
        contact.f_roleName = json.optString("groupName");
        contact.f_roleIcon = json.optString("groupIcon");
        contact.f_roleDesc = json.optString("groupDesc");
        contact.f_roleText = json.optString("notice");
        contact.f_gameId = json.optInt("gameId");
        // Without a type key a group gets 1, so its f_groupType stays non-zero and it is not read
        // as a role.
        contact.f_groupType = json.optInt("type", 1);
        contact.f_groupId2 = json.optLong("groupId2");
        contact.f_parentGroupId = json.optLong("parentGroupId");
        contact.f_owner = json.optLong("owner");
        contact.f_belongToAdmin = json.optInt("isAdmin");
        contact.f_friendGroupCount = json.optInt("memberNum");
        contact.f_friendGroupCountStr = json.optString("memberNumDesc");
        contact.f_memberDesc = json.optString("memberDesc");
        JSONArray memberIcons = json.optJSONArray("memberIcons");
        if (memberIcons != null) {
            contact.f_memberIcon = memberIcons.toString();
        }
        JSONArray lastMessage = json.optJSONArray("lastMessage");
        if (lastMessage != null) {
            contact.f_lastMessage = lastMessage.toString();
        }
        contact.f_noitfyOnlie = json.optInt("notifyOnline");
        contact.f_chatButtonType = json.optInt("buttonType");
        contact.f_chatButtonName = json.optString("buttonName");
        contact.f_chatRoleId = json.optLong("chatRoleId");
        contact.f_groupIdMapRoleText = json.optString("chatRoleText");
        contact.f_title = json.optString("sTitle");
        contact.f_imageAddr = json.optString("sImageAddr");
        contact.f_vid = json.optString("vid");
        contact.f_duration = json.optInt("duration");
        contact.totalNumStr = json.optString("totalNumStr");
        contact.corner = json.optString("corner");
        // the user's own name and role in the group, which its own messages there carry (MsgInfo.initRoleInfoByGroup)
        contact.f_userName = json.optString("nickname");
        // Unlike parseRoleFields, these do not copy f_roleName and f_roleIcon, which here hold the
        // group's own name and icon.
        contact.f_fromRoleName = json.optString("roleName");
        contact.f_fromRoleIcon = json.optString("roleIcon");
        return contact;
    }

    /**
     * A circle's member from the server's circle user list (/circle/users): the user, with the role it shows in the
     * circle; null when the JSON names no user.
     */
    public static Contact parseCircleContact(JSONObject json) {
        // Checked on userId rather than roleId, so a member whose JSON has no roleId is still
        // accepted, with f_roleId 0.
        if (json == null || json.optLong("userId") == 0)
            return null;
        Contact contact = new Contact();
        parseRoleFields(contact, json);
        return contact;
    }

    /**
     * The contact of one of the user's own roles.
     */
    public static Contact convertFrom(Role role) {
        // Copies only identity and display fields; online state, user fields and rank keep their
        // defaults.
        if (role == null)
            return null;
        Contact contact = new Contact();
        contact.f_roleId = role.f_roleId;
        contact.f_roleName = role.f_roleName;
        contact.f_roleIcon = role.f_roleIcon;
        contact.f_roleDesc = role.f_roleDesc;
        contact.f_roleText = role.f_roleText;
        contact.f_roleJob = role.f_roleJob;
        contact.f_gameId = role.f_gameId;
        contact.f_gameName = role.f_gameName;
        contact.f_accountType = role.f_accountType;
        contact.f_uin = role.f_uin;
        contact.f_newOriginalRoleId = role.f_newOriginalRoleId;
        contact.f_vest = role.f_vest;
        contact.f_jumpType = role.f_jumpType;
        contact.f_fromRoleName = role.f_roleName;
        contact.f_fromRoleIcon = role.f_roleIcon;
        contact.f_fromRoleDesc = role.f_roleDesc;
        return contact;
    }

    /**
     * Builds a new list on every call; array entries that are not objects are skipped, and both
     * empty and unparseable text give null, so callers must handle null as well as an empty list.
     */
    public ArrayList<MedalInfo> getMedalInfos() {
        if (!TextUtils.isEmpty(f_medalsJson)) {
            try {
                ArrayList<MedalInfo> medalInfos = new ArrayList<>();
                // e.g. the text [{"picURL":"a","desc":"b"}] yields one MedalInfo with icon "a" and
                // description "b".
                JSONArray jsonArray = new JSONArray(f_medalsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        MedalInfo medalInfo = new MedalInfo();
                        medalInfo.medalIcon = jsonObject.optString("picURL");
                        medalInfo.medalDesc = jsonObject.optString("desc");
                        medalInfos.add(medalInfo);
                    }
                }
                return medalInfos;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Parses f_memberShip once and caches the result; a failed parse is logged and leaves the
     * cache null, so the next call tries again.
     */
    public MemberShip getMemberShip() {
        if (memberShip == null && !TextUtils.isEmpty(f_memberShip)) {
            try {
                memberShip = MemberShip.fromJsonMap(new JSONObject(f_memberShip));
            } catch (Exception e) {
                TLog.e(TAG, e.getMessage(), e);
            }
        }
        return memberShip;
    }

    /**
     * Server text wins; only when f_onlineDesc is null or empty is a label picked from
     * f_onlineStatus, and any code outside 1 to 4 shows the offline label.
     */
    public String getOnlineText() {
        if (!TextUtils.isEmpty(f_onlineDesc)) {
            return f_onlineDesc;
        }
        switch (f_onlineStatus) {
            case 1:
                return "社区在线";
            case 2:
                return "聊天中";
            case 3:
                return "游戏在线";
            case 4:
                return "游戏中";
            default:
                return "离线";
        }
    }

    /**
     * Codes 1 to 4 count as online, the same codes that get an online label in getOnlineText; 0
     * and unknown codes count as offline.
     */
    public boolean isOnline() {
        return f_onlineStatus >= 1 && f_onlineStatus <= 4;
    }

    /**
     * Parses f_userExtInfo once and caches it; on that first parse it also overwrites f_border
     * with UserProfile.getPrivilegeIcon's result when that is non-empty, so the call changes
     * state. A parse failure leaves the cache null and later calls retry.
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

    /**
     * The shared static description built when the class loads.
     */
    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * getRowId and setRowId map DBItem's row id onto f_id.
     */
    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    /**
     * getWhereSql turns this into "f_roleId = ?", and getWhereArgsValue supplies the id as text,
     * e.g. "12345".
     */
    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_roleId"};
    }

    @Override
    public String toString() {
        // Gson writes every non-transient field, so the output has the raw JSON-text columns but
        // not the cached parsed objects.
        return new Gson().toJson(this);
    }
}
