/*
 * A suggestion card of the moment feed header (type 1 recommended users, 2 and 3 circles), kept per
 * game so that a card the user closed stays hidden: f_saveTime is when it was stored, f_closeTime
 * when it was closed.
 */
package com.tencent.gamehelper.model;

import org.json.JSONObject;

import java.io.Serializable;

public class SuggestItem extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(SuggestItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public long f_suggestId;
    public int f_gameId;
    public int f_type;
    public int f_showClose;
    public long f_saveTime;
    public long f_closeTime;

    public static SuggestItem initFromJson(JSONObject json) {
        SuggestItem item = new SuggestItem();
        item.f_suggestId = json.optLong("suggestId");
        item.f_gameId = json.optInt("gameId");
        item.f_type = json.optInt("type");
        item.f_showClose = json.optInt("showClose");
        item.f_saveTime = System.currentTimeMillis();
        return item;
    }

    /**
     * Takes the server's current settings of the same suggestion, keeping the stored times.
     */
    public void updateParams(SuggestItem item) {
        if (item == null)
            return;
        f_type = item.f_type;
        f_showClose = item.f_showClose;
    }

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
        return new String[]{"f_gameId", "f_suggestId"};
    }
}
