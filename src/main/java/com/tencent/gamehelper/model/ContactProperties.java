package com.tencent.gamehelper.model;

// SKELETON
public class ContactProperties extends DBItem {
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(ContactProperties.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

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
}
