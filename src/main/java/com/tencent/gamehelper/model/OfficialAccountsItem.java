/*
 * Describes one official account for a game as a database row. initFromJson builds an item from
 * server JSON, tagging it with the caller's game id, and rows are matched on f_accountId rather
 * than the f_id primary key.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

import org.json.JSONObject;

public class OfficialAccountsItem extends DBItem {
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public int f_accountId;// 官方账号id
    public int f_gameId;// 关联游戏id
    public String f_name;// 官方账号名字
    public String f_icon;// 账号头像
    public int f_follow;// 是否已关注
    public String f_menus;// 底部菜单栏
    public String f_notice;// 公告内容
    public String f_welcome;// 关注欢迎语
    public int f_hassetting; // 是否有设置
    public String f_settings;
    public int f_type;

    /**
     * A null json returns null. f_id and f_settings are not set here. f_hassetting is read from
     * the "settings" key as an int, so a non-numeric value gives 0.
     */
    public static OfficialAccountsItem initFromJson(JSONObject json, int gameId){
        if(json == null){
            return null;
        }

        OfficialAccountsItem item = new OfficialAccountsItem();
        item.f_accountId = json.optInt("accountId");
        item.f_gameId = gameId;
        item.f_name = json.optString("name");
        item.f_icon = json.optString("icon");
        item.f_follow = json.optInt("follow");
        item.f_menus = json.optString("menus");
        item.f_notice = json.optString("notice");
        item.f_welcome = json.optString("welcome");
        item.f_hassetting = json.optInt("settings");
        item.f_type = json.optInt("type");
        return item;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_accountId"};
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowid) {
        f_id =rowid;
    }

    public static DBInfo dbInfo = initAutoDBInfo(OfficialAccountsItem.class);

    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }
}
