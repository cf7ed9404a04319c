/*
 * Builds a user's personal profile from server JSON and stores it as a DBItem row whose id lives
 * in f_id. Rows are looked up by f_userId, which comes from the caller and not from the JSON.
 * toString dumps the fields through Gson.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

import org.json.JSONObject;

public class MomentPersonalData extends DBItem {

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(MomentPersonalData.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public String f_userId;
    public String f_name;
    public String f_avatar;
    public String f_describe;
    public String f_background;
    public String f_userLevel;
    public String f_border;
    public int f_sex;
    public String f_vipTips;
    public String f_nickNameColor;
    public int f_jumpType;
    /**
     * Parsed with optInt, so a missing "canAdd" gives 0.
     */
    public int f_canAdd; // 1 可以加好友，0 不能加好友
    public String f_canAddTip;
    /**
     * Falls back to 1 when "cleSyncNum" is missing, unlike the other ints, which fall back to 0.
     */
    public int f_cleSyncNum;//1:开启 0：关闭
    public String f_publishOption;
    /**
     * Not filled by initFromJson, so it stays 0 there.
     */
    public int f_visitCount;

    /**
     * Returns null for null data. f_userId is taken from ownerId and not from the JSON, and f_id
     * stays 0 until setRowId is called.
     */
    public static MomentPersonalData initFromJson(JSONObject data, String ownerId) {
        if (data == null) {
            return null;
        }
        MomentPersonalData item = new MomentPersonalData();
        item.f_userId = ownerId;
        item.f_name = data.optString("nickname");
        item.f_avatar = data.optString("avatar");
        item.f_describe = data.optString("desc");
        item.f_background = data.optString("bgPic");
        item.f_userLevel = data.optString("userLevel");
        item.f_border = data.optString("border");
        item.f_sex = data.optInt("sex");
        item.f_vipTips = data.optString("v");
        item.f_nickNameColor = data.optString("color");
        item.f_jumpType = data.optInt("jumpType");
        item.f_canAdd = data.optInt("canAdd");
        item.f_canAddTip = data.optString("canAddTip");
        item.f_cleSyncNum = data.optInt("cleSyncNum", 1);
        // The "option" object is stored as its JSON text, or as an empty string when it is absent
        // or not an object.
        item.f_publishOption = data.optJSONObject("option") == null ? "" : data.optJSONObject("option").toString();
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
        // Returns the field name, not its value, so lookups go by the owner id.
        return new String[]{"f_userId"};
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }
}
