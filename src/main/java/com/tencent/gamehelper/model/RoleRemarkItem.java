/*
 * The remark (alias) the user gave a game role, stored per role id.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class RoleRemarkItem extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * dbInfo must stay above CREATE_TABLE, because static fields start in written order and
     * getCreateSql needs the filled dbInfo.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(RoleRemarkItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    /**
     * The primary key, read and written only by getRowId and setRowId.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public long f_roleId;
    public long f_userId;
    public String f_remark;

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
        // Lists the column name f_roleId only. f_userId is not part of the array.
        return new String[]{"f_roleId"};
    }
}
