/*
 * Stores per-user chat settings for one contact, such as pin time and mute flags, as a database
 * row matched on the contact's user id together with the owning user id.
 */
package com.tencent.gamehelper.model;

@Deprecated
public class PlatformContactProperties extends DBItem {

    /** 属于哪个用户 */
    public long f_belongToUserId;

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    /** 置顶时间 */
    public long f_pushTopTime;
    /** 免打扰状态 */
    public int f_notifyState;
    /** 群消息不提示音 */
    public int f_notifyUnSound;
    /** 用户id */
    public long f_userId;

    @Override
    public String[] getWhereArgs() {
        return new String[] {
            "f_userId", "f_belongToUserId"
        };
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowid) {
        f_id = rowid;
    }

    public static DBInfo dbInfo = initAutoDBInfo(PlatformContactProperties.class);

    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

}
