/*
 * Records an order as a database row, identified for matching by its order id together with its
 * type; f_id is the row id set by setRowId.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

public class Orders extends DBItem{

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    public String f_orderId;
    public int f_type;
    public int f_gameId;
    public int f_callbackState;


    @Override
    public String[] getWhereArgs() {
        return new String[] {
                "f_orderId", "f_type"
        };
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowid) {
        f_id = rowid;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }


    public static DBInfo dbInfo = initAutoDBInfo(Orders.class);

    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

}
