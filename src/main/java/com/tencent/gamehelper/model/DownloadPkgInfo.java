/*
 * A package the app downloaded: its url, package name and checksum.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class DownloadPkgInfo extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Built from this class's fields by DBItem.initAutoDBInfo. Static fields start in the order
     * they are written, so dbInfo must stay above CREATE_TABLE. If the two lines were swapped,
     * getCreateSql would receive null.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(DownloadPkgInfo.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    /**
     * The primary key. getRowId and setRowId read and write only this field.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public String f_downUrl;
    public String f_pkgName;
    public String f_packageMd5;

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
        // The array holds the column name f_pkgName itself, not this row's package name. The url
        // and checksum columns are not listed.
        return new String[]{"f_pkgName"};
    }
}
