/*
 * Describes one stored push reminder row for the DBItem database layer and offers static checks
 * that accept only a fixed list of reminder type strings. The schema information and its CREATE
 * TABLE text are built once from the class itself when it loads.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 推送消息
 */

public class RemindMsg extends DBItem implements Serializable {
    private static final long serialVersionUID = 8480077083753677388L;
    /**
     * Must stay above CREATE_TABLE: static fields initialise in textual order, and getCreateSql
     * reads dbInfo.
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(RemindMsg.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    //过滤MessageRemindType
    private static final Set<String> MESSAGE_REMIND_TYPE_STRINGS = new HashSet<>(Arrays.asList("addFriendRemind", "momentRemind", "commentRemind"));

    //过滤RemindType
    private static final Set<String> REMIND_TYPE_STRINGS = new HashSet<>(Arrays.asList("addFriend", "moBeLike", "commentBeLike", "moBeComment", "moBeReply", "beAt", "infoBeComment", "commBeReply",  "commBeLike", "likedBeComment", "commentedBeComment"));

    /**
     * True only for an exact, case-sensitive member of the set; null or any other string gives
     * false, and isRemindTypeValid follows the same rule.
     */
    public static boolean isMessageRemindTypeValid(String type) {
        return MESSAGE_REMIND_TYPE_STRINGS.contains(type);
    }

    public static boolean isRemindTypeValid(String type) {
        return REMIND_TYPE_STRINGS.contains(type);
    }

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;//自增ID//

    public long f_svrId;//服务器消息唯一ID//

    public String f_remindType;//消息类型//

    public String f_messageType;//MessageRemindType//消息类型//

    public String f_message;//消息内容//

    public String f_combineEvent;//合并消息类型下的列表//

    public String f_singleEvent;

    public String f_cotent;//推送内容//

    public int f_gameId;//专区游戏ID//

    public int f_read;//是否已读//

    public String f_group;

    public String f_json;

    @Override
    public String[] getWhereArgs() {
        // Names f_svrId as the where column, as opposed to the auto-increment f_id used by
        // getRowId.
        return new String[]{"f_svrId"};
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

    @Override
    public String toString() {
        // Serialises every field with Gson into JSON text.
        Gson gson = new Gson();
        String strJson = gson.toJson(this);
        return strJson + "";
    }

}
