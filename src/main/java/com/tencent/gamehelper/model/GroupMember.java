/*
 * Database entity for one role's membership in a group, holding display data and two online-status
 * ints.
 */
package com.tencent.gamehelper.model;

public class GroupMember extends DBItem
{
    public static DBInfo dbInfo = initAutoDBInfo(GroupMember.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    // 主键
    @DBFieldAnnotation(defValue="", primaryKey=1)
    public long f_id;
    public long f_roleId;
    public String f_roleIcon;
    public String f_roleName;
    public String f_roleJob;
    public long f_belongToGroupId;
    public int f_order;
    public String f_stringLevel;
    public String f_uin;

    public int f_gameOnline;
    public int f_appOnline;

    public String[] getWhereArgs()
    {
        // Matching uses group and role together, so one role can have a separate row in each
        // group.
        return new String[]{"f_belongToGroupId", "f_roleId"};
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
    public DBInfo getDBInfo() {
        return dbInfo;
    }
}
