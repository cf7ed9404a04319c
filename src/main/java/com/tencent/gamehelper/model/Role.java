/*
 * Holds one game role the user has added, as a DBItem row, plus helpers that derive display text
 * and ids from its stored fields. The account-type methods read f_accountType, getDesc builds on
 * getAreaName, and the CFM methods remap f_areaId to an older pair of area and platform ids.
 * getChatGroupIdList and getSimpleRoleDesc parse the string fields f_chatgGroupIds and f_roleText
 * on every call instead of caching the result.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.GameManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户在游娃中添加的角色
 */
public class Role extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int MAX_MATCH_LIST_NUM = 10;

    /**
     * Declared before CREATE_TABLE because the create statement is built from it during class
     * initialisation.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(Role.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    /**
     * Starts at -1 until setRowId stores a row id.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;//自增ID//

    public long f_roleId;//选中专区角色ID//

    public String f_uin;//选中专区角色关联小尾巴账号//

    public int f_accountType;//1 QQ 2微信 3Steam//

    public int f_gameId;

    public String f_gameName;

    public int f_areaId;

    public String f_areaName;

    public int f_serverId;

    public String f_serverName;

    public String f_roleName;

    public String f_roleIcon;

    public String f_stringLevel;

    public boolean f_main;

    public int f_display;//专区角色显示状态status为1为显示，status为0则为选择隐藏

    public boolean f_isMainRole;

    public int f_receive;

    public int f_vest;

    public int f_common;

    public String f_roleJob;

    public String f_roleDesc;

    public String f_newOriginalRoleId;

    public int f_order;

    //群聊状态//

    public int f_chatStatus;

    public String f_openId;

    public String f_matchlist; //平台角色绑定的所有平台角色ID//

    public long f_battleGroupId;

    public int f_friendCount;

    public String f_contactOrder;

    public String f_disLimit;

    public String f_chatGroupList;

    // 进入游戏类型
    public int f_jumpType;

    // 在游戏包中群聊的 部落Id 数组
    public String f_chatgGroupIds;

    //文本字段//
    public String f_roleText;

    public String f_uuid;

    public int f_hasVerified;

    public int f_isLoginUin;

    public boolean isChoosed;

    public int f_isUnbindUin;

    public int f_add;

    public String f_honorIcon;

    public String f_warZone;

    public String f_equipLevel;

    public String f_maxRoleLevel = "";

    public Role() {
    }

    /**
     * Copies every field, including the row id f_Id, so the copy reports the same getRowId; a null
     * argument leaves all defaults, such as f_Id -1 and an empty f_maxRoleLevel.
     */
    public Role(Role originBindRole) {
        if (originBindRole != null) {
            this.f_Id = originBindRole.f_Id;
            this.f_uin = originBindRole.f_uin;
            this.f_accountType = originBindRole.f_accountType;
            this.f_gameId = originBindRole.f_gameId;
            this.f_gameName = originBindRole.f_gameName;
            this.f_areaId = originBindRole.f_areaId;
            this.f_areaName = originBindRole.f_areaName;
            this.f_serverId = originBindRole.f_serverId;
            this.f_serverName = originBindRole.f_serverName;
            this.f_roleId = originBindRole.f_roleId;
            this.f_roleName = originBindRole.f_roleName;
            this.f_roleIcon = originBindRole.f_roleIcon;
            this.f_stringLevel = originBindRole.f_stringLevel;
            this.f_main = originBindRole.f_main;
            this.f_display = originBindRole.f_display;
            this.f_isMainRole = originBindRole.f_isMainRole;
            this.f_receive = originBindRole.f_receive;
            this.f_vest = originBindRole.f_vest;
            this.f_common = originBindRole.f_common;
            this.f_roleJob = originBindRole.f_roleJob;
            this.f_roleDesc = originBindRole.f_roleDesc;
            this.f_newOriginalRoleId = originBindRole.f_newOriginalRoleId;
            this.f_order = originBindRole.f_order;
            this.f_chatStatus = originBindRole.f_chatStatus;
            this.f_openId = originBindRole.f_openId;
            this.f_matchlist = originBindRole.f_matchlist;
            this.f_battleGroupId = originBindRole.f_battleGroupId;
            this.f_friendCount = originBindRole.f_friendCount;
            this.f_contactOrder = originBindRole.f_contactOrder;
            this.f_disLimit = originBindRole.f_disLimit;
            this.f_chatGroupList = originBindRole.f_chatGroupList;
            this.f_jumpType = originBindRole.f_jumpType;
            this.f_chatgGroupIds = originBindRole.f_chatgGroupIds;
            this.f_roleText = originBindRole.f_roleText;
            this.f_uuid = originBindRole.f_uuid;
            this.f_hasVerified = originBindRole.f_hasVerified;
            this.f_isLoginUin = originBindRole.f_isLoginUin;
            this.isChoosed = originBindRole.isChoosed;
            this.f_isUnbindUin = originBindRole.f_isUnbindUin;
            this.f_add = originBindRole.f_add;
            this.f_honorIcon = originBindRole.f_honorIcon;
            this.f_warZone = originBindRole.f_warZone;
            this.f_equipLevel = originBindRole.f_equipLevel;
            this.f_maxRoleLevel = originBindRole.f_maxRoleLevel;
        }

    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public String[] getWhereArgs() {
        // Lists role id, uin and game id together as the where columns, so all three take part,
        // not f_roleId alone.
        return new String[]{"f_roleId", "f_uin", "f_gameId"};
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * 账号渠道名称
     */
    public String getAccountType() {
        // Any value outside 1 to 3, including the default 0, yields the unknown label.
        String accountType = "";
        switch (f_accountType) {
            case 1:
                accountType = "QQ";
                break;
            case 2:
                accountType = "微信";
                break;
            case 3:
                accountType = "Steam";
                break;
            default:
                accountType = "未知";
                break;
        }
        return accountType;
    }

    /**
     * 是否是QQ账号
     */
    public boolean isQQAccount() {
        // True for 1 and for every value other than 2 and 3, so 0 or 4 count as QQ even though
        // getAccountType labels them unknown.
        return this.f_accountType == 1 || !(this.f_accountType == 2 || this.f_accountType == 3);
    }

    /**
     * 是否是微信账号
     */
    public boolean isWeChatAccount() {
        return this.f_accountType == 2;
    }

    /**
     * 是否是steam账号
     */
    public boolean isSteamAccount() {
        return this.f_accountType == 3;
    }

    /**
     * Prefers the server name and falls back to the area name only when f_serverName is null or
     * empty.
     */
    public String getAreaName() {
        if (!TextUtils.isEmpty(f_serverName)) {
            return f_serverName;
        }
        return f_areaName;
    }

    /**
     * CF区服id的老字段
     *
     * @return CF区服id的老字段
     */
    public int getCFMOldAreaId() {
        // Areas 2 and 4 map to 1, areas 1 and 3 map to 2, and any other id is returned unchanged;
        // together with getCFMOldPlatId, area 3 gives old area 2 and platform 0.
        if (f_areaId == 4 || f_areaId == 2) {
            return 1;
        }
        if (f_areaId == 1 || f_areaId == 3) {
            return 2;
        }
        return f_areaId;
    }

    public int getCFMOldPlatId() {
        // Areas 3 and 4 map to 0, areas 1 and 2 map to 1, and any other id, such as 5, is returned
        // as is.
        if (f_areaId == 4 || f_areaId == 3) {
            return 0;
        }
        if (f_areaId == 1 || f_areaId == 2) {
            return 1;
        }
        return f_areaId;
    }

    /**
     * 游戏角色信息描述
     */
    public String getDesc() {
        StringBuffer desc = new StringBuffer();
        // The game name prefix is added only when GameManager.isCFIP() is true, giving game |
        // server | role instead of server | role.
        if (GameManager.isCFIP()) {
            desc.append(f_gameName).append(" | ");
        }
        desc.append(getAreaName()).append(" | ")
                .append(f_roleName);
        return desc.toString();
    }

    /**
     * 获取商会id
     */
    public List<Long> getChatGroupIdList() {
        List<Long> chatgGroupIdList = new ArrayList<Long>();
        if (!TextUtils.isEmpty(f_chatgGroupIds)) {
            // Collects every run of digits wrapped in double quotes, so text like ["12","34"]
            // yields 12 and 34 while unquoted numbers are not matched; a null or empty field gives
            // an empty list. A quoted run too long for a long makes parseLong throw
            // NumberFormatException.
            Pattern pattern = Pattern.compile("\"(\\d+)\"");
            Matcher matcher = pattern.matcher(f_chatgGroupIds);
            while (matcher.find()) {
                chatgGroupIdList.add(Long.parseLong(matcher.group(1)));
            }
        }
        return chatgGroupIdList;
    }

    public String getSimpleRoleDesc() {
        // Null or whitespace-only text returns null before any JSON parsing.
        if (f_roleText == null || TextUtils.isEmpty(f_roleText.trim())) {
            return null;
        }

        try {
            StringBuffer buffer = new StringBuffer();
            // Each array entry is trimmed and empty ones skipped, joining the rest with " | ", so
            // ["A"," ","B "] becomes A | B; an empty array gives an empty string, while text that
            // is not a JSON array is logged and gives null.
            JSONArray array = new JSONArray(f_roleText);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String name = array.optString(i);
                if (name != null) name = name.trim();
                if (!TextUtils.isEmpty(name)) {
                    if (buffer.length() > 0) {
                        buffer.append(" | ");
                    }
                    buffer.append(name);
                }
            }
            return buffer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints only identifying and main-role fields, not the full row.
        return "Role{" +
                "f_roleId=" + f_roleId +
                ", f_uin='" + f_uin + '\'' +
                ", f_accountType=" + f_accountType +
                ", f_gameId=" + f_gameId +
                ", f_roleName='" + f_roleName + '\'' +
                ", f_main=" + f_main +
                ", f_isMainRole=" + f_isMainRole +
                '}';
    }
}
