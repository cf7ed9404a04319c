/*
 * Stores one league per game as a DBItem row, with its JSON info as text and its selected state in
 * f_type. toString dumps the fields as JSON through Gson.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

public class League extends DBItem {
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(League.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    //联赛id
    public long f_leagueId;
    //如果type是0，表示未选中；如果type是1，表示选中了
    public int f_type;
    //json数据
    public String f_leagueInfo;
    public String f_info;
    public int f_gameId;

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
        // f_type is among the lookup fields, so the selected and unselected entries of one league
        // are matched as separate rows.
        return new String[]{"f_gameId", "f_leagueId", "f_type"};
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }
}
