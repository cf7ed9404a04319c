/*
 * A search word the user entered, per game, with the time of its last search. The fields without
 * the f_ prefix only serve the list that shows related words.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class SearchKey extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(SearchKey.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public String f_key;
    public int f_gameId;
    public long f_searchTime;

    public int keyIndex;
    public String subKey;
    public int subKeyIndex;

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
        return new String[]{"f_key", "f_gameId"};
    }
}
