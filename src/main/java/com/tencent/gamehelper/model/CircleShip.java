/*
 * CircleShip links a user to a circle with a relation type and a score, stored as DBItem rows
 * identified by circle id and user id.
 */
package com.tencent.gamehelper.model;

/**
 * 用户和圈子之间的关系
 */
public class CircleShip extends DBItem {

    public static DBInfo dbInfo = initAutoDBInfo(CircleShip.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;
    //爱好的圈子
    public long f_circleId;
    //属于哪个用户
    public long f_belongToUserId;
    //关系类型
    public int f_type;
    //分值
    public int f_score;

    /**
     * Returns null for a null circle; f_score is not set here and stays 0.
     */
    public static CircleShip getShip(Circle circle, long belongToUserId, int type) {
        if (circle == null) {
            return null;
        }
        CircleShip ship = new CircleShip();
        ship.f_belongToUserId = belongToUserId;
        ship.f_circleId = circle.f_circleId;
        ship.f_type = type;

        return ship;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String[] getWhereArgs() {
        // f_type is not among the identifying columns, so a user and circle pair is matched
        // whatever its relation type.
        return new String[]{
                "f_circleId",
                "f_belongToUserId",
        };
    }

}
