/*
 * ColumnInfo describes one column, with its subscription state and episode list, stored as a
 * DBItem row identified by f_columnId. parseColumnInfo builds it from server JSON plus the
 * caller's game id, default subscription flag and list order. The raw episode JSON is kept as a
 * string in f_subInfo. buildSubInfoList turns that string into the in-memory subInfoList.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;
import com.tencent.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnInfo extends DBItem implements Serializable {

    public static DBInfo dbInfo = initAutoDBInfo(ColumnInfo.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public long f_columnId;
    public int f_gameId;
    public String f_name;
    public String f_icon;
    public String f_author;
    public String f_desc;
    public String f_tag;
    //跳转类型
    public int f_jumpType;
    // 订阅总数
    public String f_subTotal;
    // 是否订阅
    public boolean f_isSubscribed;
    // 分集信息,json
    public String f_subInfo;
    // 创建者id
    public long f_userId;
    // 是否需要更新
    public boolean shouldUpdate;

    public long f_lastUpdate;

    // 分集列表
    public List<InformationBean> subInfoList = new ArrayList<>();
    // 在订阅列表中的排序
    public int f_order;


    // 下次提醒时间
    public long f_nextRemind;

    // 是否手动拉去的更新
    public boolean mManualUpdate;


    /**
     * gameId and order come from the caller rather than the JSON; isAdd is the subscription state
     * used only when the JSON lacks isSub.
     */
    public static ColumnInfo parseColumnInfo(JSONObject jsonObject, int gameId, boolean isAdd, int order) {
        if (jsonObject == null) {
            return null;
        }
        ColumnInfo item = new ColumnInfo();
        item.f_columnId = StringUtil.getJsonLongOrZero(jsonObject, "columnId");
        item.f_name = jsonObject.optString("name");
        item.f_icon = jsonObject.optString("icon");
        item.f_author = jsonObject.optString("author");
        item.f_desc = jsonObject.optString("desc");
        // lastUpdate is read as an int and widened into the long field.
        item.f_lastUpdate = jsonObject.optInt("lastUpdate");
        item.f_subTotal = jsonObject.optString("subTotal");
        item.f_gameId = gameId;
        item.f_order = order;

        item.f_tag = jsonObject.optString("tag");

        item.f_nextRemind = StringUtil.getJsonLongOrZero(jsonObject, "nextRemind");
        // 创建者id
        item.f_userId = StringUtil.getJsonLongOrZero(jsonObject, "userId");
        item.f_jumpType = jsonObject.optInt("jumpType");


        // When present, isSub equal to 1 means subscribed and any other value means not; when
        // absent, the caller's isAdd decides.
        if (jsonObject.has("isSub")) {
            item.f_isSubscribed = jsonObject.optInt("isSub") == 1 ? true : false;
        } else {
            item.f_isSubscribed = isAdd;
        }
        int update = 0;
        // shouldUpdate is set only when the update key exists, and stays false otherwise.
        if (jsonObject.has("update")) {
            update = jsonObject.optInt("update");
            item.shouldUpdate = (update == 1) ? true : false;
        }

        // 单独存一份分集信息
        JSONArray infoList = jsonObject.optJSONArray("infoList");
        // A missing or non-array infoList leaves f_subInfo null, so the list built below is empty.
        if (infoList != null) {
            item.f_subInfo = infoList.toString();
        }


        // Rebuilds subInfoList from the f_subInfo string just stored, so both hold the same
        // episodes.
        item.buildSubInfoList();
        return item;
    }


    public void buildSubInfoList() {
        // Clearing first keeps repeated calls from duplicating entries.
        subInfoList.clear();
        if (f_subInfo != null) {
            try {
                // The string is parsed completely before any bean is added, so malformed JSON
                // leaves subInfoList empty.
                JSONArray jsonArray = new JSONArray(f_subInfo);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        InformationBean informationBean = new InformationBean(jsonArray.optJSONObject(i));
                        subInfoList.add(informationBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    public int getType() {
        // Returns 25 only when f_id equals Long.MIN_VALUE and 24 otherwise; a new ColumnInfo with
        // f_id 0 gives 24.
        return f_id == Long.MIN_VALUE ? 25 : 24;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{
                "f_columnId"
        };
    }
}
