/*
 * Stores per game and button channel info as a DBItem row keyed by f_id. Its lookup fields are the
 * game and button ids, and toString prints all four fields.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

//锚点信息数据库表
public class InformationChannel extends DBItem implements Serializable {
    private static final long serialVersionUID = -5618951958255922852L;
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(InformationChannel.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    public String f_channelInfo;
    public int f_gameId;
    public int f_buttonId;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return 0;
    }

    @Override
    public void setRowId(long rowId) {
    }

    @Override
    public String[] getWhereArgs() {
        // Returns field names, not values: the game id paired with the button id.
        return new String[]{"f_gameId","f_buttonId"};
    }


    @Override
    public String toString() {
        // f_channelInfo is quoted so that empty or space-padded text is visible in logs.
        return "InformationChannel{" +
                "f_id=" + f_id +
                ", f_gameId=" + f_gameId +
                ", f_buttonId=" + f_buttonId +
                ", f_channelInfo='" + f_channelInfo + '\'' +
                '}';
    }
}
