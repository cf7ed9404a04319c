/*
 * CircleHotFeedItem records that a feed was saved as a hot post, keeping its feed id, save time
 * and a mapped feed type in a DBItem table. Stored rows are identified by feed id and type
 * together.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

public class CircleHotFeedItem extends DBItem {

    public static DBInfo dbInfo = initAutoDBInfo(CircleHotFeedItem.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;

    public long f_saveTime;

    public long f_feedId;

    // 原始数据类型
    public long f_feedtype;

    // 创建热帖item
    public static CircleHotFeedItem initFromObject(FeedItem item, Long saveTime, int type) {
        // item is dereferenced without a check, so a null FeedItem throws NullPointerException.
        CircleHotFeedItem item1 = new CircleHotFeedItem();
        item1.f_feedId = item.f_feedId;
        item1.f_saveTime = saveTime;
        // Type mapping: 3 becomes 1, 2 is left at the default 0, and any other value is copied,
        // e.g. type 5 stays 5.
        if (type == 3) {
            item1.f_feedtype = 1;
        }

        if (type == 3 || type == 2) {
        } else {
            item1.f_feedtype = type;
        }

        return item1;

    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{
                "f_feedId", "f_feedtype"
        };
    }

}
