/*
 * Whether the user already opened a side-menu button since its red dot was last set (f_redTime), per
 * user, game and button.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.game.GameRegistry;

import org.json.JSONObject;

import java.io.Serializable;

public class SlideMenuItem extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * dbInfo must stay above CREATE_TABLE, because static fields start in written order and
     * getCreateSql needs the filled dbInfo.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(SlideMenuItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    /**
     * Stored as a String, and the caller passes it in to initFromJson.
     */
    public String f_userId;
    public int f_gameId;
    public int f_buttonId;
    public String f_name;
    public int f_redTime;
    /**
     * Starts as false, and initFromJson does not set it.
     */
    public boolean f_redPointClicked;

    /**
     * The button's record from the side-menu configuration entry, not yet clicked.
     */
    public static SlideMenuItem initFromJson(JSONObject json, String userId) {
        // json must not be null, because its values are read with no check.
        SlideMenuItem item = new SlideMenuItem();
        item.f_userId = userId;
        // A missing buttonId gives -1. A missing name gives "", and a missing redTime gives 0.
        item.f_buttonId = json.optInt("buttonId", -1);
        item.f_name = json.optString("name", "");
        item.f_redTime = json.optInt("redTime");
        // Uses belongGameId when that key holds an int, and btnGameId only when it does not. For
        // example, {"btnGameId":5} gives 5, but {"belongGameId":0,"btnGameId":5} gives 0, which
        // the next check then turns into the current game.
        item.f_gameId = json.optInt("belongGameId", json.optInt("btnGameId"));
        if (item.f_gameId <= 0)
            item.f_gameId = GameRegistry.getCurrentGameId();
        return item;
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
        // Lists the column names for user, game and button, not their values.
        return new String[]{"f_userId", "f_gameId", "f_buttonId"};
    }
}
