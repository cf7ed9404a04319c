/*
 * Row type for one cached scene payload: a key, the raw bytes and an integer flag stored with
 * them. The table metadata and create SQL are built once from this class by DBItem and shared by
 * every instance.
 */
package com.tencent.gamehelper.netscene.model;

import com.google.gson.Gson;
import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

public class SceneCache extends DBItem {

  public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(SceneCache.class);
  public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
  @DBFieldAnnotation(defValue = "", primaryKey = 1)
  public long f_Id = -1;
  public String f_key;
  public byte[] f_sceneCache;
  public int f_zipBody;

  @Override
  public DBInfo getDBInfo() {
    return dbInfo;
  }

  @Override
  public long getRowId() {
    return f_Id;
  }

  @Override
  public String[] getWhereArgs() {
    return new String[]{"f_key"};
  }

  @Override
  public void setRowId(long rowId) {
    f_Id = rowId;
  }

  @Override
  public String toString() {
    // Serializes every public field with Gson, so the cached byte array appears in the output as
    // well.
    return "" + new Gson().toJson(this);
  }
}
