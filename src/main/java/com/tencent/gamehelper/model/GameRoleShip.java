/*
 * Database link recording that a role belongs to a game, either as the user's own role or as a
 * followed one. getSelfGroupShip builds such links.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class GameRoleShip extends DBItem implements Serializable {

    public static DBInfo dbInfo = initAutoDBInfo(GameRoleShip.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    //角色id
    public long f_roleId;
    //这个角色所属的游戏id
    public int f_belongToGameId;
    //自建关系的type为 0（自己的角色）和 1（关注的角色）
    public int f_type;
    public int f_order;

    /**
     * Matches one row per role and game pair.
     */
    public String[] getWhereArgs() {
        return new String[]{"f_roleId", "f_belongToGameId"};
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
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    public static boolean isSelfGroupShip(int f_type){
        // True only for the two self-built types, 0 and 1, and false for any other value.
        return f_type == 0 || f_type == 1;
    }

    /**
     * 生成自建的GroupShip
     */
    public static GameRoleShip getSelfGroupShip(int gameId, long roleId, boolean isMyRole) {
        // f_id and f_order stay 0. isMyRole true gives type 0, and false gives type 1.
        GameRoleShip groupShip = new GameRoleShip();
        groupShip.f_roleId = roleId;
        groupShip.f_belongToGameId = gameId;
        if (isMyRole) {
            groupShip.f_type = 0;
        } else {
            groupShip.f_type = 1;
        }
        return groupShip;
    }
}
