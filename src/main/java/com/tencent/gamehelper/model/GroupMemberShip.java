/*
 * Stores one link between a role and a group, with a type and an order, in a table whose schema
 * DBItem derives from this class. The row id lives in f_id, while equals and hashCode use only the
 * four data fields.
 */
package com.tencent.gamehelper.model;

public class GroupMemberShip extends DBItem{

    public static DBInfo dbInfo = DBItem.initAutoDBInfo(GroupMemberShip.class);
    /**
     * This is declared after dbInfo because static initializers run in text order; if the two were
     * swapped, getCreateSql would receive null.
     */
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;

    public long f_roleId;

    public long f_belongToGroupId;

    public int f_type;

    public int f_order;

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
        return new String[] { "f_roleId", "f_belongToGroupId" };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupMemberShip that = (GroupMemberShip) o;

        if (f_roleId != that.f_roleId) return false;
        if (f_belongToGroupId != that.f_belongToGroupId) return false;
        if (f_type != that.f_type) return false;
        return f_order == that.f_order;

    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR-ing its high and low halves, then the fields are
        // combined with 31. For example, role 5, group 2, type 1 and order 0 give 5, 157, 4868 and
        // then 150908.
        int result = (int) (f_roleId ^ (f_roleId >>> 32));
        result = 31 * result + (int) (f_belongToGroupId ^ (f_belongToGroupId >>> 32));
        result = 31 * result + f_type;
        result = 31 * result + f_order;
        return result;
    }
}
