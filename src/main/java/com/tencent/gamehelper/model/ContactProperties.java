/*
 * Per-conversation settings of one contact as seen from one own role or user: pinned time, muted
 * notices, online reminders. f_properType is the session type of the conversation.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class ContactProperties extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(ContactProperties.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public long f_roleId;
    public long f_belongToRoleId;
    public int f_properType;
    public long f_pushTopTime;
    public int f_notifyState;
    public int f_olineAwake;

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
        return new String[]{"f_roleId", "f_belongToRoleId", "f_properType"};
    }
}
