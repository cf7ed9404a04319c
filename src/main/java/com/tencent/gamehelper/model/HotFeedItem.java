/*
 * Records that a feed was saved at a given time, as a DBItem row keyed by f_Id. initFromObject
 * copies only the feed id from a FeedItem.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

public class HotFeedItem extends DBItem {

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(HotFeedItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    public long f_feedId;
    public long f_saveTime;

    /**
     * A null feedItem, or a null saveTime when it is unboxed, throws NullPointerException.
     */
    public static HotFeedItem initFromObject(FeedItem feedItem, Long saveTime){
        HotFeedItem hotFeedItem = new HotFeedItem();
        hotFeedItem.f_feedId = feedItem.f_feedId;
        hotFeedItem.f_saveTime = saveTime;
        return hotFeedItem;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        // Returns the field name, not its value.
        return new String[] { "f_feedId" };
    }

    @Override
    public String toString(){
        return "" + new Gson().toJson(this);
    }
}
