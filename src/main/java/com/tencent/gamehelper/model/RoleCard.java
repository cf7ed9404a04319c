/*
 * Stores one role's card data as a JSON string row for the DBItem database, with role id and game
 * id as its where columns.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class RoleCard extends DBItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(RoleCard.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    /**
     * Starts at -1 until setRowId stores a row id.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;//自增ID//

    /**
     * 当前RoleCard对应的roleId
     */
    public long f_roleId;

    /**
     * 当前RoleCard对应的json
     */
    public String f_jsonData;
    public int f_gameId;//游戏id//
    public String f_extraData;//可用于存放区分不同卡片的属性//

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_roleId","f_gameId"};
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    public RoleCard(){

    }

    /**
     * Leaves f_extraData null and f_Id at -1; the where columns are f_roleId and f_gameId only, so
     * f_extraData plays no part in them.
     */
    public RoleCard(long roleId, int gameId, String jsonData){
        f_roleId = roleId;
        f_jsonData = jsonData;
        f_gameId = gameId;
    }
}
