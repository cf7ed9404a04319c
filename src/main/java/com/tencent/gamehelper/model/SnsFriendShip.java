/*
 * Links a social-network friend (f_openId of the own account) to the game role f_roleId, in the
 * server's order.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class SnsFriendShip extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * dbInfo must stay above CREATE_TABLE, because static fields start in written order and
     * getCreateSql needs the filled dbInfo.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(SnsFriendShip.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    /**
     * The primary key, read and written only by getRowId and setRowId.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public String f_openId;
    public long f_roleId;
    public String f_snsName;
    public int f_type;
    /**
     * The position in the server's list. Nothing in this class sorts by it.
     */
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
        // Lists the column names f_openId and f_roleId. One friend can therefore appear in several
        // rows, one per role.
        return new String[]{"f_openId", "f_roleId"};
    }
}
