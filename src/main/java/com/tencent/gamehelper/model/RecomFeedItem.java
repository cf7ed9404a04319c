/*
 * Marks a feed as read by storing a database row keyed on its feed id; both factories copy the
 * feed id and set f_readed to 1, and one also records a type.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

public class RecomFeedItem extends DBItem{

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    public long f_feedId;
    public long f_type;
    public long f_readed;

    /**
     * Leaves f_type at 0; use the two-argument form to record a type.
     */
    public static RecomFeedItem initFromObject(FeedItem feedItem){
        RecomFeedItem item = new RecomFeedItem();
        item.f_feedId = feedItem.f_feedId;
        item.f_readed = 1;
        return item;
    }

    public static RecomFeedItem initFromObject(FeedItem feedItem, int type){
        RecomFeedItem item = new RecomFeedItem();
        item.f_feedId = feedItem.f_feedId;
        item.f_readed = 1;
        item.f_type = type;
        return item;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[] {
                "f_feedId"
        };
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowid) {
        f_Id = rowid;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }

    public static DBInfo dbInfo = initAutoDBInfo(RecomFeedItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @Override
    public DBInfo getDBInfo(){
        return dbInfo;
    }

}
