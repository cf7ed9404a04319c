/*
 * One entry of the chat list as a database row: the conversation of type f_sessionType between
 * f_roleId (the other side: a role, a user, a group or an official account) and f_belongRoleId
 * (this side: the user's role or user id, or the game for a game group), with its last message
 * and unread count. Types: 0 role chat or role group (f_groupId > 0), 1 user chat, 3 official
 * account, 8 user to role, 9 role to user, 10 game group; 2 and 4 are folders.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class Session extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(Session.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public int f_sessionType;
    public long f_roleId;
    public long f_belongRoleId;
    public long f_groupId;
    public String f_roleName;
    public String f_roleIcon;
    public int f_newMsg;
    public long f_msgId;
    public int f_msgType;
    public int f_msgStatus;
    public String f_msgContent;
    public String f_showContent;
    public String f_emojiLinks;
    public long f_lastMsgUpdateTime;
    public long f_pushTopTime;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_sessionType", "f_roleId", "f_belongRoleId"};
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
