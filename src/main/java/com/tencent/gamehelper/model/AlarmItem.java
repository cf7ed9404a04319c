/*
 * Alarm record stored as a database row through DBItem. Its table schema is built by reflection
 * over the annotated fields, and f_Id serves as the row id.
 */
package com.tencent.gamehelper.model;

public class AlarmItem extends DBItem {

    public static DBInfo dbInfo;
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    public int f_alarmType;
    public long f_alarmId;
    public long f_linkId;

    static {
        // Must run before CREATE_TABLE is initialized below, since static initializers run in
        // textual order.
        dbInfo = initAutoDBInfo(AlarmItem.class);
    }

    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long id) {
        this.f_Id = id;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String[] getWhereArgs() {
        // Names the column pair, alarm type and link id, that identifies a row.
        return new String[]{"f_alarmType", "f_linkId"};
    }

}
