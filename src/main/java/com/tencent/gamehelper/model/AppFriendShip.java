/*
 * Stores one friend-list entry as a database row, linking a friend's f_userId to the owner
 * f_belongToUserId, with a list type and a sort order.
 */
package com.tencent.gamehelper.model;

public class AppFriendShip extends DBItem {

    public static DBInfo dbInfo = initAutoDBInfo(AppFriendShip.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    public long f_userId;
    public long f_belongToUserId;
    //好友列表类型
    public int f_type;
    //好友列表的排序号
    public int f_order;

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
        // A record is matched by both the friend's id and the owner's id, so the same friend can
        // appear once under each owner.
        return new String[]{"f_userId", "f_belongToUserId"};
    }
}
